// Stand-in for the Google Mobile Ads SDK: IRewardedVideoAd (obfuscated ah); loads at once, shows nothing, grants no reward.
package c.c.b.a.f.a;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class ah {
	public final Handler handler = new Handler(Looper.getMainLooper());
	public jh listener;
	public boolean loaded;

	/** setRewardedVideoAdListener */
	public void T(jh holder) throws RemoteException {
		listener = holder;
	}

	/** loadAd */
	public void R6(mh request) throws RemoteException {
		loaded = true;
		handler.post(() -> {
			if (listener != null && listener.a != null) listener.a.w0();
		});
	}

	/** isLoaded */
	public boolean K0() throws RemoteException {
		return loaded;
	}

	/** show: opened, then closed */
	public void show() throws RemoteException {
		loaded = false;
		handler.post(() -> {
			if (listener != null && listener.a != null) listener.a.n0();
		});
		handler.post(() -> {
			if (listener != null && listener.a != null) listener.a.l0();
		});
	}

	/** destroy */
	public void a6(c.c.b.a.d.b_2<?> context) throws RemoteException {
		loaded = false;
		listener = null;
	}
}
