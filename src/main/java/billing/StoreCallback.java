/*
 * Forwards setup, product and purchase results to store.listener, read anew at each call; nothing
 * is delivered while it is null.
 */
package billing;

import java.util.ArrayList;

// Takes the backend's results, keeps the store state and hands them to the listener
public class StoreCallback {
	public final BillingHelper store;

	/**
	 * The listener argument is not kept; only store.listener is used.
	 */
	public StoreCallback(BillingHelper store, BillingHelper.Listener listener) {
		this.store = store;
	}

	public void onSetupFinished() {
		if (store.listener != null) store.listener.onSetupFinished(store, true, true);
	}

	public void onProductsLoaded(ArrayList<PurchaseInfo> products, Object error) {
		if (store.listener != null) store.listener.onProductsLoaded(products, error);
	}

	public void onPurchaseResult(PurchaseResult purchase, String error) {
		// Both pending flags are cleared before the listener runs, even when no listener is set.
		store.purchasePending = false;
		store.queryPending = false;
		if (store.listener != null) store.listener.onPurchaseResult(purchase, error);
	}
}
