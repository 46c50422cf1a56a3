// Stand-in for the Google Mobile Ads SDK: IMobileAdsSettingManager (obfuscated ki2); initializes without a network call.
package c.c.b.a.f.a;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class ki2 {
	public void Q2(ua listener) throws RemoteException {
	}

	/** initialize */
	public void I0() throws RemoteException {
	}

	/** runs the "initialization complete" callback on the main thread */
	public void Q6(String appId, c.c.b.a.d.b_2<Runnable> callback) throws RemoteException {
		new Handler(Looper.getMainLooper()).post(callback.a);
	}
}
