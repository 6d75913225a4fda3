/*
 * Wraps an inflated layout whose root is a FrameLayout and keeps direct references to its
 * BoundingView and CameraPreviewView children, so callers look each view up once. Both inflate
 * overloads end in bind, which resolves the children in a fixed order and fails fast on the first
 * id it cannot find.
 */
package br.com.sydafen.Validador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.sydafen.Validador.R;
import br.com.sydafen.Validador.Utils.BoundingView;
import br.com.sydafen.Validador.Utils.CameraPreviewView;

public final class ActiveCaptureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BoundingView boundingView;

  @NonNull
  public final CameraPreviewView cameraPreview;

  private ActiveCaptureBinding(@NonNull FrameLayout rootView, @NonNull BoundingView boundingView,
      @NonNull CameraPreviewView cameraPreview) {
    this.rootView = rootView;
    this.boundingView = boundingView;
    this.cameraPreview = cameraPreview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActiveCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and comes back
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActiveCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching so the inflater can build the root's layout
    // params from it; attaching is done by hand below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.active_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveCaptureBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bounding_view;
      BoundingView boundingView = ViewBindings.findChildViewById(rootView, id);
      if (boundingView == null) {
        break missingId;
      }

      id = R.id.camera_preview;
      CameraPreviewView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so an inflated root that is not a FrameLayout
      // fails here with a ClassCastException.
      return new ActiveCaptureBinding((FrameLayout) rootView, boundingView, cameraPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
