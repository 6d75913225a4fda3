package br.com.sydafen.Validador.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import br.com.sydafen.Validador.DM.DBAdapter;
import okhttp3.Response;

public class Utils {

	/** Context of the running activity, used by the background sync. */
	public static Context mContext;

	/** Last token response of the web service, reused until it expires. */
	public static Response responseToken;

	/** One character stands for the values 0 to 61, in this order. */
	private static final String INDEX_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	@SuppressLint("HardwareIds")
	public static String getAndroidID(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Payment terminals (POS) have a built-in camera or reader. */
	public static boolean isPosTerminal() {
		return Build.MANUFACTURER != null && Build.MANUFACTURER.toUpperCase().contains("SUNMI");
	}

	/** "Tablet" for large screens, "Mobile" otherwise. */
	public static String DeviceType(Context ctx) {
		int size = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Tablet" : "Mobile";
	}

	/** The date moved by the given number of minutes (negative moves it back). */
	public static Date modifyDate(Date date, int minutes) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MINUTE, minutes);
		return c.getTime();
	}

	/**
	 * Value of a one-character field of the barcode: its position in 0-9A-Za-z, or -1 when the
	 * character is not there or its value is above max.
	 */
	public static int getIndexofString(String c, int max) {
		if (c == null || c.length() != 1) {
			return -1;
		}
		int index = INDEX_CHARS.indexOf(c);
		return index > max ? -1 : index;
	}

	/** Appends a dated line to the log file beside the database. */
	public static void createLogFile(String text) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), DBAdapter.DATABASE_PATH);
			dir.mkdirs();
			FileWriter writer = new FileWriter(new File(dir, "log.txt"), true);
			writer.write(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " " + text + "\n");
			writer.close();
		} catch (Exception e) {
			Log.e("createLogFile", e.toString());
		}
	}
}
