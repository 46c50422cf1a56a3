// Stand-in for the Google Mobile Ads SDK: IAdManager (obfuscated vh2), an ad that is loaded without a network call.
package c.c.b.a.f.a;

import android.os.RemoteException;

public class vh2 {
	public boolean loaded;

	public void pause() throws RemoteException {
	}

	public void destroy() throws RemoteException {
		loaded = false;
	}

	/** isLoaded */
	public boolean r0() throws RemoteException {
		return loaded;
	}
}
