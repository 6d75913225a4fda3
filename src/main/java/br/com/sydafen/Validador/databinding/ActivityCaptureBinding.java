/*
 * Binds a layout whose root is a ConstraintLayout and exposes a DecoratedBarcodeView, an
 * ImageButton and the root itself as public fields. Both inflate overloads funnel into bind, which
 * looks up the two children in order and throws a NullPointerException naming the first one that
 * is absent.
 */
package br.com.sydafen.Validador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.sydafen.Validador.R;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class ActivityCaptureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DecoratedBarcodeView barcodeScanner;

  @NonNull
  public final ImageButton flashlightBtn;

  /**
   * Holds the same object as rootView, so scanRoot and getRoot() are interchangeable; this view is
   * never searched for by id.
   */
  @NonNull
  public final ConstraintLayout scanRoot;

  private ActivityCaptureBinding(@NonNull ConstraintLayout rootView,
      @NonNull DecoratedBarcodeView barcodeScanner, @NonNull ImageButton flashlightBtn,
      @NonNull ConstraintLayout scanRoot) {
    this.rootView = rootView;
    this.barcodeScanner = barcodeScanner;
    this.flashlightBtn = flashlightBtn;
    this.scanRoot = scanRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take layout params from it;
    // with attachToParent true the parent must not be null, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCaptureBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in field order, so when both children are missing the error names the barcode
      // scanner id and the button is never checked.
      id = R.id.barcode_scanner;
      DecoratedBarcodeView barcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanner == null) {
        break missingId;
      }

      id = R.id.flashlightBtn;
      ImageButton flashlightBtn = ViewBindings.findChildViewById(rootView, id);
      if (flashlightBtn == null) {
        break missingId;
      }

      // No lookup is needed because this view is the root; the cast throws ClassCastException if
      // the inflated root is not a ConstraintLayout.
      ConstraintLayout scanRoot = (ConstraintLayout) rootView;

      return new ActivityCaptureBinding((ConstraintLayout) rootView, barcodeScanner, flashlightBtn,
          scanRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
