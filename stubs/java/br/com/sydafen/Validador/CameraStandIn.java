/*
 * Reaches BarcodeView's private resultCallback by reflection and calls it on the test thread, so
 * no camera frame or decode thread is involved.
 */
package br.com.sydafen.Validador;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.reflect.Field;

/**
 * Stand-in for the camera (a device, absent under Robolectric): hands a decoded text to the
 * scanner of CaptureActivity as its decoder would, through BarcodeView's result handler, which
 * passes it on to the callback the activity registered.
 */
public final class CameraStandIn {

    private CameraStandIn() {
    }

    public static void decode(Activity capture, String text) throws Exception {
        DecoratedBarcodeView scanner = capture.findViewById(R.id.barcode_scanner);
        BarcodeView view = scanner.getBarcodeView();
        Field field = BarcodeView.class.getDeclaredField("resultCallback");
        field.setAccessible(true);
        Handler.Callback decoder = (Handler.Callback) field.get(view);
        BarcodeResult result = new BarcodeResult(new Result(text, null, null, BarcodeFormat.CODE_128), null);
        decoder.handleMessage(Message.obtain(null, com.google.zxing.client.android.R.id.zxing_decode_succeeded, result));
    }
}
