/*
 * Runs the permission flow as on a fresh install. freshInstall denies disk and camera after the
 * base class granted them, so launch starts with neither. Each test reads the request the activity
 * made through permissionPrompt, answers it with answerPermissionPrompt, and compares the dialog
 * the activity shows for that answer.
 */
package br.com.sydafen.Validador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest extends AppTestBase {

    private static final String DISK = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;

    @Before
    public void freshInstall() {
        // Runs after AppTestBase.setUpDevice, which granted both, so this denial is the state the
        // activity sees.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(DISK, CAMERA);
    }

    private String[] prompted() {
        // Throws NullPointerException when no permission prompt is open, which fails the test.
        return permissionPrompt().intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    @Test
    public void firstLaunchAsksForTheDiskAndShowsTheAnswer() {
        launch();
        assertArrayEquals(new String[]{DISK}, prompted());
        // Android answers a second request made while its prompt is open with empty arrays.
        assertEquals("Permissões: Acesso à câmera negado", dialog());

        answerPermissionPrompt(true);
        assertEquals("Permissões: Acesso ao disco local permitido", dialog());
        // The answered prompt was taken off the queue and no further request followed it.
        assertNull(permissionPrompt());
    }

    @Test
    public void refusedDiskShowsTheRefusal() {
        launch();
        answerPermissionPrompt(false);
        assertEquals("Permissões: Acesso ao disco local negado", dialog());
        // The denial recorded by answerPermissionPrompt is what the activity itself now reads.
        assertEquals(PackageManager.PERMISSION_DENIED, activity.checkSelfPermission(DISK));
    }

    @Test
    public void scanWithoutCameraPermissionAsksForItAndShowsTheGrant() {
        // With disk already granted, launch asks for nothing, so the next prompt comes from the
        // scan button.
        grant(DISK);
        launch();
        activity.findViewById(R.id.buttonScan).performClick();
        assertArrayEquals(new String[]{CAMERA}, prompted());
        assertEquals(ActivityMainValidador.PERMISSION_REQUEST_CODE_CAMERA, permissionPrompt().requestCode);

        answerPermissionPrompt(true);
        assertEquals("Permissões: Acesso à câmera permitido", dialog());
    }
}
