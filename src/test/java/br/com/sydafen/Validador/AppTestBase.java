/*
 * Gives each Robolectric test a device-like start and the actions a user would take. Before each
 * test it grants disk and camera permission, sets an Android id, and resets the static
 * configuration and token that would otherwise carry over from earlier tests. After each test it
 * cancels the periodic sync and stops the StubServer. Subclasses call launch, or launchRegistered,
 * which starts the StubServer first, before any helper, since every helper works on the activity
 * field. register and validate type into the real views, then call waitForTasks so assertions run
 * only once the work behind the progress dialog has posted its results.
 */
package br.com.sydafen.Validador;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import br.com.sydafen.Validador.DM.Configuracao;
import br.com.sydafen.Validador.DM.DBAdapter;
import br.com.sydafen.Validador.Utils.CustomProgressDialog;
import br.com.sydafen.Validador.Utils.Utils;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Starts the launcher as a device would (permissions granted, an Android id set) and acts on it. */
public abstract class AppTestBase {

    /** A ticket of establishment ABC for product 101: count 1, valid on 15/12/26. */
    static final String TICKET = "ABC10100011FCQ";

    /**
     * Set by launch and null until then; stopSync checks for null, so a test that never launches
     * still tears down.
     */
    protected ActivityController<ActivityMainValidador> controller;
    protected ActivityMainValidador activity;
    /**
     * Set only by tests that need the web service; stopSync stops it only when it is present.
     */
    protected StubServer stub;

    @Before
    public void setUpDevice() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Application app = RuntimeEnvironment.getApplication();
        // A fixed value gives every run the same device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // A new process starts with these empty; Robolectric keeps statics between tests.
        DBAdapter.CONFIGS = new Configuracao();
        Utils.responseToken = null;
    }

    @After
    public void stopSync() throws Exception {
        // cancel(true) also interrupts a sync that is already running, so its work doesn't spill
        // into the next test.
        if (activity != null && activity.sincPeriodica != null) {
            activity.sincPeriodica.cancel(true);
        }
        if (stub != null) {
            stub.stop();
        }
    }

    protected void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected ActivityMainValidador launch() {
        // setup() drives create, start, post-create, resume and visible, so the layout and any
        // permission request made while starting are in place when this returns.
        controller = Robolectric.buildActivity(ActivityMainValidador.class).setup();
        activity = controller.get();
        // The periodic sync is run by the tests that need it, at a known point.
        if (activity.sincPeriodica != null) {
            // cancel(false) only stops a run that has not started yet; a run already under way is
            // left to finish.
            activity.sincPeriodica.cancel(false);
        }
        return activity;
    }

    /** The runtime permission prompt open over the activity, or null. */
    protected ShadowActivity.IntentForResult permissionPrompt() {
        ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
        // Robolectric records requestPermissions as an activity started for result with
        // ACTION_REQUEST_PERMISSIONS. Peeking leaves it queued, so answerPermissionPrompt can
        // still take it. Any other kind of next start gives null.
        return next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction()) ? next : null;
    }

    /** Answers the open permission prompt as a person does: Android records it and hands it to the activity. */
    protected void answerPermissionPrompt(boolean grant) {
        // Takes the prompt off the queue, so a later permissionPrompt sees the next request or
        // null. Throws NullPointerException when nothing was started for result.
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The recorded permission state changes before the result is delivered, so a
        // checkSelfPermission in the activity's callback already sees the answer.
        if (grant) {
            grant(names);
        } else {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).denyPermissions(names);
            for (String name : names) {
                // After a refusal Android lets the app explain why it asks.
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(name, true);
            }
        }
        // The activity gets back the same names it asked for, with one result per name, all
        // granted or all denied.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Starts the web-service stand-in, then launches and registers the terminal of establishment ABC. */
    protected void launchRegistered() throws Exception {
        stub = new StubServer().start();
        launch();
        register("101", "segredo", "ABC");
    }

    /**
     * The activity runs the field checks and the web-service call; waitForTasks returns once its
     * progress dialog is gone. The fields keep their text, so the next call overwrites all three.
     */
    protected void register(String empresa, String senha, String token) {
        ((EditText) activity.findViewById(R.id.editEmpresa)).setText(empresa);
        ((EditText) activity.findViewById(R.id.editSenha)).setText(senha);
        ((EditText) activity.findViewById(R.id.editToken)).setText(token);
        activity.findViewById(R.id.buttonRegistrar).performClick();
        waitForTasks();
    }

    /** Types a barcode into the search field and presses Enter, as a reader does. */
    protected void validate(String barcode) {
        EditText search = activity.findViewById(R.id.editsearchfield);
        search.setText(barcode);
        // onEditorAction hands the action to the listener set on the field directly, with no key
        // event involved.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForTasks();
    }

    /** Waits until the tasks behind the progress dialogs have finished on the main thread. */
    protected void waitForTasks() {
        // Done when no CustomProgressDialog is still showing. A dialog that was dismissed doesn't
        // block, and a task that never opens one lets this return at once.
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof CustomProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Polls for up to 30 seconds. Each round runs every main-looper task that is due, then checks
     * the condition. Between rounds it sleeps 20 ms so background threads can post their results.
     * A timeout or interrupt throws AssertionError, which fails the test instead of hanging it.
     */
    protected void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** val_sinc of a stored reading, or -1 when there is none. */
    protected static int syncState(String barcode) {
        // Opened read-only on its own connection, leaving the app's connection alone. Returns
        // val_sinc of the first matching row, for example 1 after the validation in CaptureTest.
        String path = Environment.getExternalStorageDirectory() + "/Valida/validadb.db";
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select val_sinc from valida where val_cod_vale = ?", new String[]{barcode})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** Title and message of the dialog shown last (Messages.MessageAlert). */
    protected static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives "title: message". Throws NullPointerException when no dialog has been shown or the
        // latest one lacks tvTitle or tvMessage.
        return ((TextView) d.findViewById(R.id.tvTitle)).getText() + ": " + ((TextView) d.findViewById(R.id.tvMessage)).getText();
    }
}
