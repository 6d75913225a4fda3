/*
 * Binds a layout rooted in a LinearLayout to two Buttons, an ImageView and two TextViews exposed
 * as public fields. Both inflate overloads inflate the layout and pass its root to bind. bind
 * looks the five ids up in a fixed order, leaves the labeled block at the first null to throw one
 * NullPointerException naming that id, and otherwise builds the binding through the private
 * constructor, so no instance ever holds a null view.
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

public final class MainDateSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirmar;

  @NonNull
  public final Button btnDesistir;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final TextView textViewDateTimeMsg;

  @NonNull
  public final TextView textViewMsg;

  /**
   * Private so that instances come only from bind, after each of the five lookups has succeeded.
   */
  private MainDateSettingsBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirmar,
      @NonNull Button btnDesistir, @NonNull ImageView imageView1,
      @NonNull TextView textViewDateTimeMsg, @NonNull TextView textViewMsg) {
    this.rootView = rootView;
    this.btnConfirmar = btnConfirmar;
    this.btnDesistir = btnDesistir;
    this.imageView1 = imageView1;
    this.textViewDateTimeMsg = textViewDateTimeMsg;
    this.textViewMsg = textViewMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDateSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller gets a detached root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDateSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the root take layout params from it; the addView
    // below makes a non-null parent mandatory when attachToParent is true.
    View root = inflater.inflate(R.layout.main_date_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDateSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Order decides which id the error names: with btnDesistir and textViewDateTimeMsg both
      // missing, the block is left at btnDesistir and the later id is never checked.
      id = R.id.btnConfirmar;
      Button btnConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmar == null) {
        break missingId;
      }

      id = R.id.btnDesistir;
      Button btnDesistir = ViewBindings.findChildViewById(rootView, id);
      if (btnDesistir == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.textViewDateTimeMsg;
      // The generic lookup casts to TextView on assignment, so a view with this id of an
      // incompatible type throws ClassCastException instead of the missing-id exception.
      TextView textViewDateTimeMsg = ViewBindings.findChildViewById(rootView, id);
      if (textViewDateTimeMsg == null) {
        break missingId;
      }

      id = R.id.textViewMsg;
      TextView textViewMsg = ViewBindings.findChildViewById(rootView, id);
      if (textViewMsg == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root other than a LinearLayout throws
      // ClassCastException here.
      return new MainDateSettingsBinding((LinearLayout) rootView, btnConfirmar, btnDesistir,
          imageView1, textViewDateTimeMsg, textViewMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
