/*
 * Binds a layout rooted in a RelativeLayout and exposes sixteen of its descendants as final public
 * fields: two Buttons, four EditTexts, three ImageButtons, two LinearLayouts and five TextViews.
 * Either inflate overload ends in bind, which resolves every field by id before constructing the
 * object. A binding therefore either exists with all sixteen views non-null or is never created.
 * bind walks the ids in a fixed order and throws a NullPointerException naming the first id it
 * cannot find; ids after that one are not checked.
 */
package br.com.sydafen.Validador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.sydafen.Validador.R;

public final class ActivityMainValidadorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonRegistrar;

  @NonNull
  public final Button buttonScan;

  @NonNull
  public final EditText editEmpresa;

  @NonNull
  public final EditText editSenha;

  @NonNull
  public final EditText editToken;

  @NonNull
  public final EditText editsearchfield;

  @NonNull
  public final ImageButton imageButtonLogout;

  @NonNull
  public final ImageButton imageButtonRefresh;

  @NonNull
  public final ImageButton imageButtonReports;

  @NonNull
  public final LinearLayout layoutMensagem;

  @NonNull
  public final LinearLayout progressOverlay;

  @NonNull
  public final TextView textValidador;

  @NonNull
  public final TextView textValidadorRodape;

  @NonNull
  public final TextView textValidadorTitulo;

  @NonNull
  public final TextView textViewInstrucao;

  @NonNull
  public final TextView txtProgressMessage;

  /**
   * Private, so instances come only from bind, which passes a view here only after its lookup
   * returned non-null.
   */
  private ActivityMainValidadorBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonRegistrar, @NonNull Button buttonScan, @NonNull EditText editEmpresa,
      @NonNull EditText editSenha, @NonNull EditText editToken, @NonNull EditText editsearchfield,
      @NonNull ImageButton imageButtonLogout, @NonNull ImageButton imageButtonRefresh,
      @NonNull ImageButton imageButtonReports, @NonNull LinearLayout layoutMensagem,
      @NonNull LinearLayout progressOverlay, @NonNull TextView textValidador,
      @NonNull TextView textValidadorRodape, @NonNull TextView textValidadorTitulo,
      @NonNull TextView textViewInstrucao, @NonNull TextView txtProgressMessage) {
    this.rootView = rootView;
    this.buttonRegistrar = buttonRegistrar;
    this.buttonScan = buttonScan;
    this.editEmpresa = editEmpresa;
    this.editSenha = editSenha;
    this.editToken = editToken;
    this.editsearchfield = editsearchfield;
    this.imageButtonLogout = imageButtonLogout;
    this.imageButtonRefresh = imageButtonRefresh;
    this.imageButtonReports = imageButtonReports;
    this.layoutMensagem = layoutMensagem;
    this.progressOverlay = progressOverlay;
    this.textValidador = textValidador;
    this.textValidadorRodape = textValidadorRodape;
    this.textValidadorTitulo = textValidadorTitulo;
    this.textViewInstrucao = textViewInstrucao;
    this.txtProgressMessage = txtProgressMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainValidadorBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching; the returned root has no parent and no
    // container layout params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainValidadorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to generate layout params for the root; attaching happens by hand
    // below, so attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.activity_main_validador, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainValidadorBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups follow field order starting here; if both editSenha and txtProgressMessage were
      // missing, the exception would name editSenha, because the block is left at the first null.
      id = R.id.buttonRegistrar;
      Button buttonRegistrar = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegistrar == null) {
        break missingId;
      }

      id = R.id.buttonScan;
      Button buttonScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonScan == null) {
        break missingId;
      }

      id = R.id.editEmpresa;
      EditText editEmpresa = ViewBindings.findChildViewById(rootView, id);
      if (editEmpresa == null) {
        break missingId;
      }

      id = R.id.editSenha;
      EditText editSenha = ViewBindings.findChildViewById(rootView, id);
      if (editSenha == null) {
        break missingId;
      }

      id = R.id.editToken;
      EditText editToken = ViewBindings.findChildViewById(rootView, id);
      if (editToken == null) {
        break missingId;
      }

      id = R.id.editsearchfield;
      EditText editsearchfield = ViewBindings.findChildViewById(rootView, id);
      if (editsearchfield == null) {
        break missingId;
      }

      id = R.id.imageButtonLogout;
      ImageButton imageButtonLogout = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonLogout == null) {
        break missingId;
      }

      id = R.id.imageButtonRefresh;
      ImageButton imageButtonRefresh = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonRefresh == null) {
        break missingId;
      }

      id = R.id.imageButtonReports;
      ImageButton imageButtonReports = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonReports == null) {
        break missingId;
      }

      id = R.id.layoutMensagem;
      // findChildViewById is generic, so its result is cast to LinearLayout on assignment; a view
      // with this id but another type throws ClassCastException instead of taking the missing-id
      // path.
      LinearLayout layoutMensagem = ViewBindings.findChildViewById(rootView, id);
      if (layoutMensagem == null) {
        break missingId;
      }

      id = R.id.progressOverlay;
      LinearLayout progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      id = R.id.textValidador;
      TextView textValidador = ViewBindings.findChildViewById(rootView, id);
      if (textValidador == null) {
        break missingId;
      }

      id = R.id.textValidadorRodape;
      TextView textValidadorRodape = ViewBindings.findChildViewById(rootView, id);
      if (textValidadorRodape == null) {
        break missingId;
      }

      id = R.id.textValidadorTitulo;
      TextView textValidadorTitulo = ViewBindings.findChildViewById(rootView, id);
      if (textValidadorTitulo == null) {
        break missingId;
      }

      id = R.id.textViewInstrucao;
      TextView textViewInstrucao = ViewBindings.findChildViewById(rootView, id);
      if (textViewInstrucao == null) {
        break missingId;
      }

      id = R.id.txtProgressMessage;
      TextView txtProgressMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtProgressMessage == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the root itself is cast rather than
      // searched, so a root that is not a RelativeLayout throws ClassCastException here.
      return new ActivityMainValidadorBinding((RelativeLayout) rootView, buttonRegistrar,
          buttonScan, editEmpresa, editSenha, editToken, editsearchfield, imageButtonLogout,
          imageButtonRefresh, imageButtonReports, layoutMensagem, progressOverlay, textValidador,
          textValidadorRodape, textValidadorTitulo, textViewInstrucao, txtProgressMessage);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null, so
    // getResourceName turns exactly the missing view's id into the readable name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
