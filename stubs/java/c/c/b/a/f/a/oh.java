// Stand-in for the Google Mobile Ads SDK: RewardedVideoAd (obfuscated oh).
package c.c.b.a.f.a;

import android.content.Context;

public class oh {
	public final ah a = new ah();
	public final Context b;
	public final Object c = new Object();
	public final jh d = new jh();

	public oh(Context context) {
		b = context;
	}
}
