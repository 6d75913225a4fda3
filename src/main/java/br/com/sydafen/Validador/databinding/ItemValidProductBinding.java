/*
 * Binds a layout whose root is a CardView to four TextViews held as public fields. Both inflate
 * overloads inflate the layout and pass the root to bind. bind fetches the four ids in order and
 * either builds the binding with all of them or throws for the first one absent.
 */
package br.com.sydafen.Validador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.sydafen.Validador.R;

public final class ItemValidProductBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView txtCode;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtSynced;

  private ItemValidProductBinding(@NonNull CardView rootView, @NonNull TextView txtCode,
      @NonNull TextView txtDate, @NonNull TextView txtDescription, @NonNull TextView txtSynced) {
    this.rootView = rootView;
    this.txtCode = txtCode;
    this.txtDate = txtDate;
    this.txtDescription = txtDescription;
    this.txtSynced = txtSynced;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemValidProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemValidProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater even when attachToParent is false, so the root's layout
    // params are generated for that parent; if attachToParent is true the parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.item_valid_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemValidProductBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Ids are checked in field order; with txtDate and txtSynced both missing, the labeled block
      // is left at txtDate and only that id is named.
      id = R.id.txtCode;
      TextView txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      id = R.id.txtDate;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtSynced;
      TextView txtSynced = ViewBindings.findChildViewById(rootView, id);
      if (txtSynced == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so an inflated root that is not a CardView
      // throws ClassCastException here.
      return new ItemValidProductBinding((CardView) rootView, txtCode, txtDate, txtDescription,
          txtSynced);
    }
    // id holds the failed lookup's id at this point, so the resource name in the message is
    // exactly that of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
