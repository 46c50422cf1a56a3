/*
 * Base for app-store adapters. Subclasses build links and detect installation; by default links
 * are not direct, launchDetails does nothing, and getStoreLink returns the web link.
 */
package app.store;

import android.content.Context;

public abstract class StoreProvider {

	public boolean enabled;

	public abstract String getMarketUri(AppInfo ai);

	public abstract String getWebUri(AppInfo ai);

	public abstract boolean isInstalled(Context context);

	public abstract String getPackageName(Context context);
	
	public boolean isDirect() {
		return false;
	}

	public void launchDetails(Context context, AppInfo ai, boolean punishSneaky) { }

	public String getStoreLink(AppInfo ai) {
		return getWebUri(ai);
	}
}
