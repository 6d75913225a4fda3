package br.com.sydafen.Validador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest extends AppTestBase {

    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    @Test
    public void answersToThePermissionRequestsShowTheirDialogs() {
        launch();
        String[] disk = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(1, disk, GRANTED);
        assertEquals("Permissões: Acesso ao disco local permitido", dialog());
        activity.onRequestPermissionsResult(1, disk, DENIED);
        assertEquals("Permissões: Acesso ao disco local negado", dialog());
        activity.onRequestPermissionsResult(1, disk, new int[0]);
        assertEquals("Permissões: Acesso ao disco local negado", dialog());

        String[] camera = {Manifest.permission.CAMERA};
        activity.onRequestPermissionsResult(ActivityMainValidador.PERMISSION_REQUEST_CODE_CAMERA, camera, GRANTED);
        assertEquals("Permissões: Acesso à câmera permitido", dialog());
        activity.onRequestPermissionsResult(ActivityMainValidador.PERMISSION_REQUEST_CODE_CAMERA, camera, DENIED);
        assertEquals("Permissões: Acesso à câmera negado", dialog());
    }

    @Test
    public void scanWithoutCameraPermissionAsksForIt() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        launch();
        activity.findViewById(R.id.buttonScan).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(ActivityMainValidador.PERMISSION_REQUEST_CODE_CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
