/*
 * Queries the store one item at a time and collects each returned detail as a sku and title pair,
 * then gives the whole list to the callback with no error.
 */
package app.base.billing;

import billing.PurchaseInfo;

import com.android.billingclient.api.SkuDetails;
import com.lanrano.inapp.InAppPlay;

import java.util.ArrayList;
import java.util.Collections;

// Asks the store for the products' details
public class QueryTask implements Runnable {
	public final InAppPlay play;
	public final ArrayList<SkuItem> products;

	public QueryTask(InAppPlay play, ArrayList<SkuItem> products, Object unused) {
		this.play = play;
		this.products = products;
	}

	@Override
	public void run() {
		ArrayList<PurchaseInfo> list = new ArrayList<>();
		for (SkuItem item : products) {
			// Type 3 is queried as a subscription and any other type as an in-app product; an
			// empty product list still reports an empty list.
			for (SkuDetails d : play.billingClient.querySkuDetails(item.type == 3 ? "subs" : "inapp", Collections.singletonList(item.sku))) {
				list.add(new PurchaseInfo(d.getSku(), d.getTitle()));
			}
		}
		play.callback.onProductsLoaded(list, null);
	}
}
