// Stand-in for the Google Mobile Ads SDK: feature flags (obfuscated l0).
package c.c.b.a.f.a;

import android.content.Context;

public class l0 {
	/** initialization without the remote init call is available */
	public static final b0<Boolean> a3 = new b0<>(Boolean.TRUE);

	public static void a(Context context) {
	}
}
