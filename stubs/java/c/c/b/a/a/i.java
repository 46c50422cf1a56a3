// Stand-in for the Google Mobile Ads SDK: BaseAdView (obfuscated c.c.b.a.a.i); shows nothing, no network.
package c.c.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import c.c.b.a.f.a.mj2;
import c.c.b.a.f.a.vh2;

public class i extends FrameLayout {
	public final mj2 a = new mj2();
	public b_2 listener;
	public d request;

	public i(Context context) {
		super(context);
	}

	public void setAdSize(e size) {}

	public void setAdUnitId(String id) {}

	public void setAdListener(b_2 l) {
		listener = l;
	}

	/** loadAd: the ad loads at once and the listener set at that time hears it on the main thread. */
	public void a(d request) {
		this.request = request;
		final vh2 ad = new vh2();
		ad.loaded = true;
		a.h = ad;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null && a.h == ad) listener.u();
		});
	}
}
