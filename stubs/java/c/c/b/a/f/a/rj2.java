// Stand-in for the Google Mobile Ads SDK: MobileAdsSettingManager (obfuscated rj2).
package c.c.b.a.f.a;

import android.content.Context;

public class rj2 {
	public static rj2 instance;
	public final Object b = new Object();
	public boolean d, e;
	public ki2 c_4;
	public sj2 h;
	public oh rewardedAd;

	public static synchronized rj2 d() {
		if (instance == null) instance = new rj2();
		return instance;
	}

	/** creates the setting manager */
	public void c(Context context) {
		if (c_4 == null) c_4 = new ki2();
	}

	/** SDK version string */
	public String b() {
		return "afma-sdk-a-v0.0.0";
	}

	/** the rewarded video ad instance, made once (the initialization callback makes it first) */
	public oh a(Context context) {
		synchronized (b) {
			if (rewardedAd == null) rewardedAd = new oh(context);
			return rewardedAd;
		}
	}
}
