/*
 * Checks the reports screen opened by the main activity's reports button. The first test stores
 * two products, writes readings straight into the valida table with chosen ages and sync flags,
 * and opens the list. It then forces a layout so rows are bound and reads each row back as text.
 * Only readings from the last half hour must appear, newest first, each with its sync state. The
 * second test opens the screen with no readings and expects the placeholder and an empty list.
 */
package br.com.sydafen.Validador;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.sydafen.Validador.DM.DBAdapter;
import br.com.sydafen.Validador.WS.DadosValidador;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppTestBase {

    /**
     * The format written to val_dt_alt; SHOWN is how the list prints such a date.
     */
    private static final SimpleDateFormat STORED = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private static final SimpleDateFormat SHOWN = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");

    private ValidatedProductsActivity openReports() {
        activity.findViewById(R.id.imageButtonReports).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValidatedProductsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ValidatedProductsActivity.class, intent).setup().get();
    }

    /**
     * Stores val_prod_id 0 with only the product code, so the description shown must come from
     * val_prod_codigo.
     */
    private void read(String barcode, String product, String when, int sinc) {
        String path = Environment.getExternalStorageDirectory() + "/Valida/validadb.db";
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("INSERT INTO valida(val_cod_vale,val_prod_id,val_prod_codigo,val_dt_alt,val_sinc) VALUES (?,0,?,?,?)",
                    new Object[]{barcode, product, when, sinc});
        }
    }

    private static String row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null, and so a NullPointerException here, until
        // the list has been measured and laid out.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.txtCode)).getText() + " | "
                + ((TextView) item.findViewById(R.id.txtDescription)).getText() + " | "
                + ((TextView) item.findViewById(R.id.txtDate)).getText() + " | "
                + ((TextView) item.findViewById(R.id.txtSynced)).getText();
    }

    @Test
    public void listsReadingsOfTheLastHalfHourNewestFirst() {
        launch();
        // Stores products 101 and 102 so the list can show their names.
        new DBAdapter(activity).open().InsertOrReplaceProdutosnConfiguracaoBulk(new Gson().fromJson("{codempresa:101,lojaid:7,produtos:["
                + "{codigo:1,nome:'Cerveja',codProduto:'101'},{codigo:2,nome:'Refrigerante',codProduto:'102'}]}",
                DadosValidador.class), "ABC", "segredo");
        long now = System.currentTimeMillis();
        Date fiveMinutes = new Date(now - 5 * 60000);
        Date oneMinute = new Date(now - 60000);
        read("ABC10100011FCQ", "101", STORED.format(fiveMinutes), 1);
        read("ABC10200021FCQ", "102", STORED.format(oneMinute), 0);
        // This reading is 45 minutes old, outside the half hour, so it must be left out.
        read("ABC10100031FCQ", "101", STORED.format(new Date(now - 45 * 60000)), 1);
        // A date stored day first is read in that order, and shown as stored.
        String threeMinutes = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(now - 3 * 60000));
        read("ABC10200041FCQ", "102", threeMinutes, 1);

        ValidatedProductsActivity reports = openReports();
        RecyclerView list = reports.findViewById(R.id.recyclerView);
        // Polls in case the rows arrive after setup returns.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out at 480 by 1600 makes the RecyclerView bind holders for its
        // visible rows, which row reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        // Four readings go in, and dropping the 45-minute one leaves 3. Newest first, the order is
        // the 1-, 3- and 5-minute readings.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Cód produto: 102 | Descrição: Refrigerante | Data: " + SHOWN.format(oneMinute)
                + " | Não sincronizado", row(list, 0));
        assertEquals("Cód produto: 102 | Descrição: Refrigerante | Data: " + threeMinutes
                + " | Sincronizado", row(list, 1));
        assertEquals("Cód produto: 101 | Descrição: Cerveja | Data: " + SHOWN.format(fiveMinutes)
                + " | Sincronizado", row(list, 2));
        assertEquals(View.GONE, reports.findViewById(R.id.placeholderText).getVisibility());
    }

    @Test
    public void showsPlaceholderWithoutRecentReadings() {
        launch();
        ValidatedProductsActivity reports = openReports();
        View placeholder = reports.findViewById(R.id.placeholderText);
        // The placeholder may show only after the empty load finishes, so the test waits for it.
        waitUntil(() -> placeholder.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) reports.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
