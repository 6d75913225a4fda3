/*
 * Runs the camera path on a registered terminal. The scan button starts CaptureActivity for
 * result, and CameraStandIn.decode makes it finish with the ticket. The test hands that result
 * back to the main activity, which validates the ticket and stores it as synced. A second scan,
 * left with Back, returns RESULT_CANCELED and leaves the prompt text in place.
 */
package br.com.sydafen.Validador;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest extends AppTestBase {

    @Before
    public void registerTerminal() throws Exception {
        launchRegistered();
    }

    @Test
    public void scannedTicketIsValidated() throws Exception {
        activity.findViewById(R.id.buttonScan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The result below has to come back under this same request code for the main activity to
        // accept it.
        assertEquals(999, scan.requestCode);

        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        CameraStandIn.decode(capture, TICKET);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent data = shadowOf(capture).getResultIntent();
        assertEquals(TICKET, data.getStringExtra("codigo"));

        // Activities built separately aren't linked, so the test delivers the child's result
        // itself, with the same intent and code.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, data);
        waitForTasks();
        assertEquals("cerveja", text(R.id.textValidador));
        // 1 is the sync state the reports screen shows as "Sincronizado".
        assertEquals(1, syncState(TICKET));

        activity.findViewById(R.id.buttonScan).performClick();
        scan = shadowOf(activity).getNextStartedActivityForResult();
        Activity back = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        back.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        // A cancelled scan carries no data, so nothing is validated and the text stays at its
        // prompt.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Consulte via Leitor ou Câmera...", text(R.id.textValidador));
    }
}
