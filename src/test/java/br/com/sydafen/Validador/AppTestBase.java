package br.com.sydafen.Validador;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;


import br.com.sydafen.Validador.DM.Configuracao;
import br.com.sydafen.Validador.DM.DBAdapter;
import br.com.sydafen.Validador.Utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the launcher as a device would: permissions granted, an Android id set. */
public abstract class AppTestBase {

    protected ActivityController<ActivityMainValidador> controller;

    @Before
    public void setUpDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // A new process starts with these empty; Robolectric keeps statics between tests.
        DBAdapter.CONFIGS = new Configuracao();
        Utils.responseToken = null;
    }

    @After
    public void stopSync() {
        if (controller != null && controller.get().sincPeriodica != null) {
            controller.get().sincPeriodica.cancel(true);
        }
    }

    protected ActivityMainValidador launch() {
        controller = Robolectric.buildActivity(ActivityMainValidador.class).setup();
        // The periodic sync is run by the tests that need it, at a known point.
        controller.get().sincPeriodica.cancel(false);
        return controller.get();
    }

    /** Lets background tasks finish and their results reach the main thread. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
