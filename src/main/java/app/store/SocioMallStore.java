/*
 * Store provider that reuses the generic market scheme with appId, so for the same AppInfo its
 * market link matches the one GooglePlayStore builds; the web link appends webId. Installation is
 * detected by looking up its own package, which getPackageName returns unconditionally.
 */
package app.store;

import android.content.Context;
import android.content.pm.PackageManager;

import app.util.AppUtils;

public class SocioMallStore extends StoreProvider {

	@Override
	public String getMarketUri(AppInfo ai) {
		StringBuilder sb = AppUtils.newBuilder("market://details?id=");
		return sb.append(ai.appId).toString();
	}

	@Override
	public String getWebUri(AppInfo ai) {
		StringBuilder sb = AppUtils.newBuilder("http://mall.soc.io/apps/");
		return sb.append(ai.webId).toString();
	}

	@Override
	public boolean isInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getApplicationInfo("com.gigamarket.sociomall", 0);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException exc) {
        	/* Expected catch. */
        }
        
		return app_installed;
	}

	@Override
	public String getPackageName(Context context) {
		return "com.gigamarket.sociomall";
	}

}
