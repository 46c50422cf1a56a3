/*
 * Sets skipResumeQuery on the backend, then launches the store's purchase sheet for the product's
 * sku on the shared billing client.
 */
package app.base.billing;

import android.app.Activity;

import billing.PurchaseInfo;

import c.a.a.a.c_2;

import com.lanrano.inapp.InAppPlay;

// Opens the store's purchase sheet; the result comes back through InAppPlay.onPurchasesUpdated
public class PurchaseTask implements Runnable {
	public final InAppPlay play;
	public final PurchaseInfo product;
	public final Activity activity;

	public PurchaseTask(InAppPlay play, PurchaseInfo product, Activity activity) {
		this.play = play;
		this.product = product;
		this.activity = activity;
	}

	@Override
	public void run() {
		play.skipResumeQuery = true;
		int code = play.billingClient.launchBillingFlow(activity, product.sku);
		// A non-OK launch code goes to onPurchasesUpdated with a null list, which reports it as an
		// incomplete purchase carrying that code.
		if (code != c_2.OK) play.onPurchasesUpdated(code, null);
	}
}
