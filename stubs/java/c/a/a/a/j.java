// Stand-in for the Play Billing library: PurchasesUpdatedListener (obfuscated c.a.a.a.j).
package c.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface j {
	void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
