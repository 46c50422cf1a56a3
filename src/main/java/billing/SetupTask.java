/*
 * Connects the billing client and records success as both ready and purchaseAvailable. It tells
 * the callback, then on success replays the requests that InAppPlay.execute queued.
 */
package billing;

import c.a.a.a.c_2;

import com.lanrano.inapp.InAppPlay;

import java.util.ArrayList;

// Connects the billing client, then runs the tasks that waited for it
public class SetupTask implements Runnable {
	public final InAppPlay play;
	public final BillingHelper store;

	public SetupTask(InAppPlay play, BillingHelper store) {
		this.play = play;
		this.store = store;
	}

	@Override
	public void run() {
		store.ready = store.purchaseAvailable = play.billingClient.startConnection() == c_2.OK;
		play.callback.onSetupFinished();
		if (store.ready) {
			// Copied before clearing, so the loop never walks the list that execute appends to.
			ArrayList<Runnable> waiting = new ArrayList<>(play.pendingRequests);
			play.pendingRequests.clear();
			for (Runnable task : waiting) play.execute(task);
		}
	}
}
