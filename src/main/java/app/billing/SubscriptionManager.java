/*
 * Keeps a subscription flag, saved under the "subscr" preference, in step with store purchase
 * results. The constructor restores the flag, builds the store helper, registers itself as
 * listener and callback, and starts setup. When setup finishes, a pending restore queries
 * purchases, and their results grant or revoke the flag and notify the host activity. Product
 * lists are passed on to the side menu's purchase panel.
 */
package app.billing;

import android.content.Context;

import ambient.overlay.PurchasePanel;

import app.forecast.hourly.SideMenuView;
import app.weather.home.HomePagerLayout;

import billing.BillingHelper;
import billing.ConsumeTask;
import billing.PurchaseInfo;
import billing.PurchaseResult;
import billing.SetupTask;
import billing.StoreBackend;
import billing.StoreCallback;

import app.common.AppFlags;

import storage.AppPreferences;

import com.android.billingclient.api.Purchase;
import com.lanrano.inapp.InAppPlay;
import com.drabevik.swan.WeatherActivity2;

import java.util.ArrayList;

public class SubscriptionManager implements BillingHelper.Listener {
	public final Host host;
	public AppPreferences prefs;
	public BillingHelper store;
	public boolean subscribed, restorePending;
	
	
	public SubscriptionManager(Context ctx, Host h) {
		host = h;
		
		prefs = new AppPreferences(ctx);
		subscribed = prefs.getBoolean("subscr", false);
		store = new BillingHelper(ctx, "YOUR_PLAY_LICENSE_KEY", null);
		// Throws if the helper comes back already initialized; with no backend, the setup below is
		// skipped.
		if (store.initialized) {
			throw new RuntimeException("Store already initialized");
		}
		StoreBackend backend = store.backend;
		if (backend != null) {
			// Marks the helper initialized and wires the listener and callback before SetupTask
			// runs, so setup results reach this object.
			store.initialized = true;
			store.listener = this;
			backend.callback = new StoreCallback(store, this);
			InAppPlay play = (InAppPlay) backend;
			play.billingClient = new c.a.a.a.d(null, ctx, play);
			play.execute(new SetupTask(play, store));
		}
	}
	
	@Override
	public void onProductsLoaded(ArrayList<PurchaseInfo> purchases, Object er) {
		HomePagerLayout p = ((WeatherActivity2)host).weatherPager;
		// Products are dropped if the pager, side menu or purchase panel does not exist yet.
		if (p == null) return;
		SideMenuView sideMenu = p.menu;
		if (sideMenu == null) return;
		
		PurchasePanel purchasePanel = sideMenu.purchasePanel;
		if (purchasePanel == null) return;
		
		purchasePanel.showProducts(purchases);
	}
	
	@Override
	public void onPurchaseResult(PurchaseResult purchase, String er) {
		// A null result revokes the subscription, and that includes the empty report sent by
		// onSetupFinished when the store is not ready.
		if (purchase == null) {
			//if failed, and user's subscribed, then remove premium status
			if (subscribed) {
				subscribed = false;
				// Saves and notifies only on an actual change, so repeated failures don't notify
				// the host twice.
				AppPreferences.Editor ee = prefs.edit();
				ee.putBoolean("subscr", subscribed);
				ee.editor.apply();
				
				((WeatherActivity2)host).onSubscriptionChanged(subscribed);
			}
			return;
		}
		//if success, then enable premium status
		
		if (!subscribed) {
			subscribed = true;
			AppPreferences.Editor ee = prefs.edit();
			ee.putBoolean("subscr", subscribed);
			ee.editor.apply();
			
			((WeatherActivity2)host).onSubscriptionChanged(subscribed);
		}
		InAppPlay play = (InAppPlay) store.backend;
		Purchase p = (Purchase) purchase.purchase;
		// Depending on p.c(), either clears the backend's processing flag or queues a ConsumeTask
		// for this purchase.
		if (p.c()) {
			play.processing = false;
		} else {
			play.execute(new ConsumeTask(play, false, p));
		}
	}
	
	public interface Host {
	}
	
	
	@Override
	public void onSetupFinished(BillingHelper store, boolean fromUI, boolean atSetup) {
		// With restoreFromUi off, the setup-time flag decides whether a restore runs.
		if (!AppFlags.restoreFromUi) fromUI = atSetup;
		restorePending = fromUI;
		if(restorePending && !store.queryPending && store.initialized) {
			if (store.ready) {
				// Set before querying so that a second setup callback doesn't start a duplicate
				// query.
				store.queryPending = true;
				((InAppPlay)store.backend).queryPurchases(false, true);
			} else {
				//report an empty result to the listener
				store.listener.onPurchaseResult(null, null);
			}
		}
	}
}
