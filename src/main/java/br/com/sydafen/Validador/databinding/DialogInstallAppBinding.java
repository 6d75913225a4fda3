/*
 * Binds a layout rooted in a LinearLayout to two Buttons, an ImageView and two TextViews. inflate
 * builds the view tree and always hands it to bind. bind resolves the five children in a fixed
 * order, jumps to a single throw site when any lookup returns null, and otherwise builds the
 * binding through the private constructor. Every public field is therefore non-null for the life
 * of the binding.
 */
package br.com.sydafen.Validador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.sydafen.Validador.R;

public final class DialogInstallAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDontInstallApp;

  @NonNull
  public final Button btnInstallApp;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final TextView textViewMsg;

  @NonNull
  public final TextView textViewSincMessage;

  /**
   * Private so that the only way to get an instance is through bind, after each of the five views
   * has been found.
   */
  private DialogInstallAppBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDontInstallApp, @NonNull Button btnInstallApp,
      @NonNull ImageView imageView1, @NonNull TextView textViewMsg,
      @NonNull TextView textViewSincMessage) {
    this.rootView = rootView;
    this.btnDontInstallApp = btnDontInstallApp;
    this.btnInstallApp = btnInstallApp;
    this.imageView1 = imageView1;
    this.textViewMsg = textViewMsg;
    this.textViewSincMessage = textViewSincMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInstallAppBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated detached and without container layout params, and the caller
    // must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInstallAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false only shapes the root's layout params; addView
    // below then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_install_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInstallAppBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Order matters only for the error: if btnInstallApp and textViewMsg were both missing, the
      // block is left at btnInstallApp and only that id is reported.
      id = R.id.btnDontInstallApp;
      Button btnDontInstallApp = ViewBindings.findChildViewById(rootView, id);
      if (btnDontInstallApp == null) {
        break missingId;
      }

      id = R.id.btnInstallApp;
      Button btnInstallApp = ViewBindings.findChildViewById(rootView, id);
      if (btnInstallApp == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.textViewMsg;
      TextView textViewMsg = ViewBindings.findChildViewById(rootView, id);
      if (textViewMsg == null) {
        break missingId;
      }

      id = R.id.textViewSincMessage;
      TextView textViewSincMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewSincMessage == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root other than a LinearLayout throws
      // ClassCastException here instead of the missing-id exception.
      return new DialogInstallAppBinding((LinearLayout) rootView, btnDontInstallApp, btnInstallApp,
          imageView1, textViewMsg, textViewSincMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
