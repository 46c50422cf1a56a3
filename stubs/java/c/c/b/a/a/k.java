// Stand-in for the Google Mobile Ads SDK: InterstitialAd (obfuscated c.c.b.a.a.k); loads, shows and closes at once.
package c.c.b.a.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import c.c.b.a.f.a.oj2;
import c.c.b.a.f.a.vh2;

public final class k {
	public final oj2 a = new oj2();
	public final Handler handler = new Handler(Looper.getMainLooper());
	public b_2 listener;
	public int shows;

	public k(Activity activity) {
	}

	/** setAdUnitId */
	public void c(String id) {}

	/** setAdListener */
	public void b(b_2 l) {
		listener = l;
	}

	/** loadAd */
	public void a(d request) {
		vh2 ad = new vh2();
		ad.loaded = true;
		a.e = ad;
		handler.post(() -> {
			if (listener != null) listener.u();
		});
	}

	/** show: opened, then dismissed */
	public void e() {
		vh2 ad = a.e;
		if (ad == null || !ad.loaded) return;
		ad.loaded = false;
		shows++;
		handler.post(() -> {
			if (listener != null) listener.y();
		});
		handler.post(() -> {
			if (listener != null) listener.e();
		});
	}
}
