package com.lanrano.inapp;

import android.os.Handler;
import android.os.Looper;

import billing.PurchaseResult;
import billing.SetupTask;
import billing.StoreBackend;

import c.a.a.a.c_2;
import c.a.a.a.j;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

// Google Play backend of the billing glue: runs the store tasks on the billing client and reports purchases
public class InAppPlay extends StoreBackend implements j {
	public c_2 billingClient;
	public boolean processing, skipResumeQuery, queryOnResume;
	public final ArrayList<Runnable> pendingRequests = new ArrayList<>();
	public final Handler handler = new Handler(Looper.getMainLooper());

	// tasks run on the main thread after the caller returns; they wait for the connection that the setup task makes
	public void execute(Runnable task) {
		if (task instanceof SetupTask || billingClient.isReady()) handler.post(task);
		else pendingRequests.add(task);
	}

	// restores the owned subscription (or unlock) from the store
	public void queryPurchases(boolean fromResume, boolean atSetup) {
		queryOnResume = true;
		List<Purchase> owned = billingClient.queryPurchases("subs");
		if (owned.isEmpty()) owned = billingClient.queryPurchases("inapp");
		callback.onPurchaseResult(owned.isEmpty() ? null : new PurchaseResult(owned.get(0)), null);
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		if (responseCode == c_2.OK && purchases != null && !purchases.isEmpty()) {
			processing = true;
			callback.onPurchaseResult(new PurchaseResult(purchases.get(0)), null);
		} else {
			callback.onPurchaseResult(null, "Purchase not completed: " + responseCode);
		}
	}
}
