/*
 * Consumes the purchase by its token when consume is set, otherwise acknowledges it, then clears
 * the backend's processing flag.
 */
package billing;

import com.android.billingclient.api.Purchase;
import com.lanrano.inapp.InAppPlay;

// Consumes a purchase, or acknowledges it (subscriptions)
public class ConsumeTask implements Runnable {
	public final InAppPlay play;
	public final boolean consume;
	public final Purchase purchase;

	public ConsumeTask(InAppPlay play, boolean consume, Purchase purchase) {
		this.play = play;
		this.consume = consume;
		this.purchase = purchase;
	}

	@Override
	public void run() {
		String token = purchase.getPurchaseToken();
		if (consume) play.billingClient.consumePurchase(token);
		else play.billingClient.acknowledgePurchase(token);
		// The flag is cleared whatever the store call returns, because its result code is ignored.
		play.processing = false;
	}
}
