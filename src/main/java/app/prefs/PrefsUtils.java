package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.common.util.DeviceInfo;

/** The app's SharedPreferences, writing an editor out, and the cached share intents (e-mail, SMS). */
public class PrefsUtils {

	public static Intent emailIntent;
	public static Intent smsIntent;

	public static SharedPreferences getPreferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * The app's default preferences file.
	 */
	public static SharedPreferences getPreferences(Context context) { return getPreferences(context, "newv_"); }

	/** Writes the editor out: asynchronously (apply) or at once (commit). */
	public static void save(SharedPreferences.Editor editor, boolean async) {
		// apply returns at once and writes in the background. commit blocks, and its result is
		// ignored here.
		if (async) editor.apply(); else editor.commit();
	}

	public static boolean isIntentAvailable(Context context, Intent intent) { return DeviceInfo.canResolve(context, intent); }
}
