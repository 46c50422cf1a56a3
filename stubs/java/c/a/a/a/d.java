// Stand-in for the Play Billing library: BillingClientImpl (obfuscated c.a.a.a.d). Answers unpaid: nothing is owned and
// a purchase flow ends USER_CANCELED. Only a test's own call to setTestPurchase makes a purchase owned.
package c.a.a.a;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class d extends c_2 {
	public static Purchase testPurchase;
	/** connection state: 0 disconnected, 2 connected, 3 closed */
	public int a;
	public final y d;
	public final Context e;
	public Object f;
	public t g;
	public ExecutorService t;

	public d(String version, Context context, j listener) {
		e = context.getApplicationContext() == null ? context : context.getApplicationContext();
		d = new y(listener);
	}

	/** Test hook (tests only): the purchase the store owns, or null. */
	public static void setTestPurchase(Purchase p) {
		testPurchase = p;
	}

	@Override
	public boolean isReady() {
		return a == 2;
	}

	@Override
	public int startConnection() {
		if (a == 3) return SERVICE_UNAVAILABLE;
		a = 2;
		return OK;
	}

	@Override
	public List<Purchase> queryPurchases(String skuType) {
		Purchase p = testPurchase;
		return p == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(p));
	}

	@Override
	public List<SkuDetails> querySkuDetails(String skuType, List<String> skus) {
		List<SkuDetails> list = new ArrayList<>();
		for (String sku : skus) list.add(new SkuDetails(sku));
		return list;
	}

	/** the purchase sheet: its result reaches the listener on the main thread */
	@Override
	public int launchBillingFlow(Activity activity, String sku) {
		Purchase p = testPurchase;
		if (p != null && p.sku.equals(sku)) d.b(OK, Collections.singletonList(p));
		else d.b(USER_CANCELED, null);
		return OK;
	}

	@Override
	public int consumePurchase(String token) {
		Purchase p = testPurchase;
		if (p == null || !p.token.equals(token)) return ITEM_NOT_OWNED;
		testPurchase = null;
		return OK;
	}

	@Override
	public int acknowledgePurchase(String token) {
		Purchase p = testPurchase;
		if (p == null || !p.token.equals(token)) return ITEM_NOT_OWNED;
		testPurchase = new Purchase(p.sku, p.token, true);
		return OK;
	}
}
