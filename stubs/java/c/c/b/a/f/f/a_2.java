// Stand-in for the Play Billing library: its log helper (obfuscated c.c.b.a.f.f.a).
package c.c.b.a.f.f;

import android.util.Log;

public final class a_2 {
	public static void a(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void b(String tag, String msg) {
		Log.w(tag, msg);
	}
}
