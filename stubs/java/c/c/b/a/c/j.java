// Stand-in for the Google Play services: utility statics (obfuscated c.c.b.a.c.j): logging and component enabling.
package c.c.b.a.c;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.util.Log;

public final class j {
	public static void T2(String msg, Throwable t) {
		Log.w("Ads", msg, t);
	}

	public static void F2(String msg, Throwable t) {
		Log.e("Ads", msg, t);
	}

	public static void X2(String msg) {
		Log.i("Ads", msg);
	}

	public static void M2(String msg, Throwable t) {
		Log.e("Ads", msg, t);
	}

	/** enables or disables a component without killing the app */
	public static void L(PackageManager pm, ComponentName component, int state) {
		pm.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
	}
}
