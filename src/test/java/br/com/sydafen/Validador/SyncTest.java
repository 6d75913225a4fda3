package br.com.sydafen.Validador;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import br.com.sydafen.Validador.DM.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppTestBase {

    @Before
    public void registerTerminal() throws Exception {
        launchRegistered();
    }

    @Test
    public void offlineReadingsAreSentAndProductChangesFetched() throws Exception {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // With the server down, the reading is recorded but left unsynced (state 0).
        stub.stop();
        validate(TICKET);
        assertEquals(0, syncState(TICKET));

        stub.start();
        // run is called directly, so the sync finishes on the test thread before the assertions
        // run.
        activity.new SincWithCloud().run();
        assertEquals(1, syncState(TICKET));
        validate(TICKET);
        assertEquals("Produto Reutilizado", text(R.id.textValidadorRodape));

        // Clearing notifications first shows that a sync which finds no product change posts none.
        manager.cancelAll();
        activity.new SincWithCloud().run();
        assertEquals(0, notifications.size());

        stub.replaceInData("\"Pastel\"", "\"Pastel de queijo\"");
        activity.new SincWithCloud().run();
        assertEquals(1, notifications.size());
        assertEquals("Pastel de queijo", new DBAdapter(activity).open().getProdutoDescricao("205"));

        // Changes whose data can't be had keep the date of the last sync, so a later sync fetches them.
        new DBAdapter(activity).open().updateCfgDtLastSinc("20261201000000");
        // Sets both the stored row and the cached CONFIGS value, so the two agree before the sync.
        DBAdapter.CONFIGS.set_cfg_dt_last_sinc("20261201000000");
        stub.replaceInData("\"ABC\"", "\"ABD\"");
        stub.replaceInData("\"Pastel de queijo\"", "\"Pastel\"");
        activity.new SincWithCloud().run();
        assertEquals("20261201000000", DBAdapter.CONFIGS.get_cfg_dt_last_sinc());
    }
}
