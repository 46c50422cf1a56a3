/*
 * Passes each delivered message's what, arg1 and obj to the loader, holding it only weakly so
 * queued messages don't keep it alive; after it is collected, messages are dropped.
 */
package app.moreapps.loader;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class LoaderHandler extends Handler {
	public WeakReference<MoreAppsLoader> storeRef;

	public LoaderHandler(MoreAppsLoader store) {
		storeRef = new WeakReference<MoreAppsLoader>(store);
	}

	@Override
	public void handleMessage(Message msg) {
		MoreAppsLoader store = storeRef.get();
		if(store != null) {
			store.handleMessage(msg.what, msg.arg1, msg.obj);
		}
	}
};
