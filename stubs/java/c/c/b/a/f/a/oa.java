// Stand-in for the Google Mobile Ads SDK: app id holder (obfuscated oa).
package c.c.b.a.f.a;

import android.content.Context;

public class oa {
	public static oa b;

	public void a(Context context, String id) {
	}
}
