package billing;

import android.content.Context;

import com.lanrano.inapp.InAppPlay;

import java.util.ArrayList;

// Store state shared by the subscription manager, the purchase panel and the Google Play backend
public class BillingHelper {
	public interface Listener {
		void onProductsLoaded(ArrayList<PurchaseInfo> products, Object error);
		void onPurchaseResult(PurchaseResult purchase, String error);
		void onSetupFinished(BillingHelper store, boolean fromUI, boolean atSetup);
	}

	public boolean initialized, ready, queryPending, purchaseAvailable, purchasePending;
	public StoreBackend backend;
	public Listener listener;

	public BillingHelper(Context context, String licenseKey, Object unused) {
		backend = new InAppPlay();
	}
}
