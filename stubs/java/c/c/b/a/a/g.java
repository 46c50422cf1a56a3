// Stand-in for the Google Mobile Ads SDK: AdView (obfuscated c.c.b.a.a.g).
package c.c.b.a.a;

import android.app.Activity;

public class g extends i {
	public g(Activity activity) {
		super(activity);
	}
}
