/*
 * Launches the app with no prior registration. It checks that only the registration form is
 * offered, with search, scan and the message panel hidden, and that the first start stored exactly
 * one configuration row holding default values.
 */
package br.com.sydafen.Validador;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.View;

import br.com.sydafen.Validador.DM.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void freshLaunchShowsRegistrationAndCreatesDefaultConfiguration() {
        launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.editEmpresa).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editSenha).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editToken).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonRegistrar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.editsearchfield).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonScan).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutMensagem).getVisibility());

        // Opens its own adapter on the activity's database, so the rows counted are the ones the
        // launch stored.
        DBAdapter db = new DBAdapter(activity).open();
        Cursor c = db.fetchAllConfiguracao();
        assertEquals(1, c.getCount());
        assertEquals("Empresa Modelo", c.getString(c.getColumnIndexOrThrow("cfg_empresa_nome")));
        // The stored last-sync date is an eight-digit yyyyMMdd value, shorter than the
        // fourteen-digit stamps that SyncTest writes.
        assertEquals("20010101", c.getString(c.getColumnIndexOrThrow("cfg_dt_last_sinc")));
        c.close();
    }
}
