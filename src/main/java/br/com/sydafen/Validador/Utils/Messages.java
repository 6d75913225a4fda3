/*
 * Builds and shows custom Android dialogs that have no title bar and a transparent window
 * background. Each dialog is inflated from a layout resource, and its views are then found by id
 * and filled in. The update alert also writes a version number to the given SQLite database and
 * cannot be cancelled. Its OK button finishes the activity and ends the process. The two message
 * alerts only show a title and a text, with a button that dismisses them. Every call creates a new
 * Dialog, so no state is shared between calls.
 */
package br.com.sydafen.Validador.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.sydafen.Validador.R;

public class Messages {

	/**
	 * con must be an Activity, because the OK handler casts it. db must be open and writable,
	 * because its version is written at once, again on OK, and again after dismissal.
	 */
	public static void ShowUpdateAlert(final Context con, String msgAlerta, final SQLiteDatabase db, final int Version) {

		// The font is loaded from the app assets on every call. createFromAsset throws if that
		// asset path does not exist.
		Typeface typefaceCondensed = Typeface.createFromAsset(con.getAssets(), "fonts/RobotoCondensed-Regular.ttf" );

		final Dialog dialog = new Dialog(con);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.main_update_error);

		//Definindo cores de fundo do Dialog e nao da Activity
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		//Impedindo que quando toque fora o Dialog desapareça. Don't cancel
		dialog.setCancelable(false);

		//Isto ajusta o tamanho da Janela
		int width = dialog.getWindow().getAttributes().width;
		// Keeps the window's current width attribute and lets the height follow the content.
		dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView txtMsgAlert = dialog.findViewById(R.id.textViewMsg);
		txtMsgAlert.setText(msgAlerta);
		txtMsgAlert.setTypeface(typefaceCondensed);

		ScrollView scrollView = dialog.findViewById(R.id.scrollviewmsg);

		scrollView.fullScroll(ScrollView.FOCUS_DOWN);

		// The version is written before the dialog is even shown, so it is stored whether or not
		// the user ever taps OK.
		db.setVersion(Version);

		Button buttonDialogOK = dialog.findViewById(R.id.btnOK);
		buttonDialogOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// After the version is set again, the activity is finished and System.exit(0) ends
				// the process, so code queued after this handler may never run.
				db.setVersion(Version);
				((Activity) con).finish();
				// isso finaliza mesmo aplicacao.
				System.exit(0);
			}
		});
		dialog.show();
		// The listener is attached after show(). It sleeps two seconds on the thread that delivers
		// the dismiss callback, then sets the version again, and it swallows any exception.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {

				try{

					Thread.sleep(2000L);

					db.setVersion(Version);

				}
				catch(Exception e){}

			}

		});

	}

	/**
	 * Uses the plain message layout. The neutral button dismisses the dialog, and because
	 * setCancelable is not called, back or an outside touch can also close it.
	 */
	public static void MessageAlert(Context context,String Title,String Message){

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.message_new);

		//Definindo cores de fundo do Dialog e nao da Activity
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		TextView tvTitle = dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(Title);
		TextView tvMessage = dialog.findViewById(R.id.tvMessage);
		tvMessage.setText(Message);

		Button buttonDialogNeutral = dialog
				.findViewById(R.id.btnNeutral);
		buttonDialogNeutral.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Alert equal to 1 selects the success layout, and any other value, such as 0 or 2, falls back
	 * to the plain one. Both layouts must contain tvTitle, tvMessage and btnNeutral, or
	 * findViewById returns null and the following call throws.
	 */
	public static void MessageAlert(Context context,String Title,String Message, int Alert){

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if(Alert==1) {
			dialog.setContentView(R.layout.message_success_new);
		} else {
			dialog.setContentView(R.layout.message_new);
		}

		//Definindo cores de fundo do Dialog e nao da Activity
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		TextView tvTitle = dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(Title);
		TextView tvMessage = dialog.findViewById(R.id.tvMessage);
		tvMessage.setText(Message);

		Button buttonDialogNeutral = dialog
				.findViewById(R.id.btnNeutral);
		buttonDialogNeutral.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

}
