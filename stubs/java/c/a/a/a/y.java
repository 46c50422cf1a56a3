// Stand-in for the Play Billing library: BillingBroadcastManager (obfuscated c.a.a.a.y); hands purchase results to the listener on the main thread.
package c.a.a.a;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class y {
	public j listener;

	public y(j l) {
		listener = l;
	}

	/** destroy: no more results are delivered */
	public void a() {
		listener = null;
	}

	public void b(int responseCode, List<Purchase> purchases) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.onPurchasesUpdated(responseCode, purchases);
		});
	}
}
