/*
 * Android ProgressDialog under its own type, built with the given context and adding no behavior.
 */
package br.com.sydafen.Validador.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/** Progress dialog shown while the web service is called. */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}
}
