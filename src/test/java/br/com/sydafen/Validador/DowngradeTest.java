/*
 * Checks what happens when the stored database has a higher schema version than the app. A first
 * launch creates the database, and the test raises its version by one. A second launch must then
 * show an alert ending with the app version and write the failed downgrade to log.txt beside the
 * database. The log text expects 3 to 2, so DATABASE_VERSION is 2 here.
 */
package br.com.sydafen.Validador;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.TextView;

import br.com.sydafen.Validador.DM.DBAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DowngradeTest extends AppTestBase {

    @Test
    public void databaseNewerThanTheAppIsLoggedAndAlerted() throws Exception {
        launch();
        // The first activity is destroyed and its sync cancelled first, so nothing from that
        // launch still runs against the file while its version is changed.
        controller.pause().stop().destroy();
        stopSync();
        // A newer version of the app has been installed and run, then this one put back.
        File dir = new File(Environment.getExternalStorageDirectory(), DBAdapter.DATABASE_PATH);
        SQLiteDatabase newer = SQLiteDatabase.openDatabase(new File(dir, DBAdapter.DATABASE_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // setVersion writes SQLite's user_version. SQLiteOpenHelper compares it with the app's
        // version on the next open and treats a higher stored value as a downgrade.
        newer.setVersion(DBAdapter.DATABASE_VERSION + 1);
        newer.close();

        launch();

        Dialog alert = ShadowDialog.getLatestDialog();
        String message = ((TextView) alert.findViewById(R.id.textViewMsg)).getText().toString();
        assertTrue(message, message.startsWith("Oooops! A versão de seu aplicativo é mais antiga"));
        assertTrue(message, message.endsWith("Versão do Aplicativo:  1.0"));
        String log = new String(Files.readAllBytes(new File(dir, "log.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("Erro ao realizar downgrade de banco de dados da versão 3 para a versão 2"));
    }
}
