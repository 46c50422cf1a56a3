// Stand-in for the Google Mobile Ads SDK: ad request parcel factory (obfuscated gg2).
package c.c.b.a.f.a;

import android.content.Context;

public class gg2 {
	public static fg2 a(Context context, kj2 request) {
		return new fg2();
	}
}
