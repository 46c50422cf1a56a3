/*
 * Static wrappers over Build, View and the package manager.
 */
package app.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

/** Device facts: SDK level, brand, manufacturer; view ids; whether an intent or URL resolves. */
public class DeviceInfo {

	public static int getSdkInt() { return Build.VERSION.SDK_INT; }

	public static String getBrand() { return Build.BRAND; }
	public static String getManufacturer() { return Build.MANUFACTURER; }

	public static int generateViewId() { return View.generateViewId(); }

	/**
	 * True when the package manager lists at least one activity that can take the intent, queried
	 * with no flags.
	 */
	public static boolean canResolve(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/**
	 * Asks the same question for a view intent on the parsed URL, so callers can leave out links
	 * that nothing on the device can open.
	 */
	public static boolean hasUrl(Context context, String url) {
		return canResolve(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
