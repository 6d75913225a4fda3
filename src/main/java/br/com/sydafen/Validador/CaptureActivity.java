/*
 * Shows a live barcode scanner, lets the user switch the torch, and ends on the first decoded
 * barcode by handing its text back to the caller. The scanner view follows the activity lifecycle
 * through onResume and onPause.
 */
package br.com.sydafen.Validador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.sydafen.Validador.databinding.ActivityCaptureBinding;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

/**
 * Camera scanner: reads one barcode and returns its text in the extra "codigo" (RESULT_OK).
 * Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    private ActivityCaptureBinding binding;
    /**
     * Tracks the torch state, starting off. Each click flips it first and then sends the matching
     * on or off call.
     */
    private boolean torchOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCaptureBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.flashlightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                torchOn = !torchOn;
                if (torchOn) {
                    binding.barcodeScanner.setTorchOn();
                } else {
                    binding.barcodeScanner.setTorchOff();
                }
            }
        });

        // decodeSingle delivers one result, so this callback runs once and finish closes the
        // screen right after the result is set.
        binding.barcodeScanner.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                Intent data = new Intent();
                data.putExtra("codigo", result.getText());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview runs only between resume and pause. Pausing frees it whenever the screen
        // leaves the foreground.
        binding.barcodeScanner.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.barcodeScanner.pause();
    }
}
