// Stand-in for the Play Billing library: BillingClient (obfuscated c.a.a.a.c). Response codes as in BillingResponseCode.
package c.a.a.a;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public abstract class c_2 {
	public static final int OK = 0, USER_CANCELED = 1, SERVICE_UNAVAILABLE = 2, ITEM_NOT_OWNED = 8;

	public abstract boolean isReady();

	public abstract int startConnection();

	public abstract List<Purchase> queryPurchases(String skuType);

	/**
	 * This stub returns the details directly, while the real BillingClient delivers them to a
	 * listener.
	 */
	public abstract List<SkuDetails> querySkuDetails(String skuType, List<String> skus);

	public abstract int launchBillingFlow(Activity activity, String sku);

	public abstract int consumePurchase(String token);

	public abstract int acknowledgePurchase(String token);
}
