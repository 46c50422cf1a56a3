/*
 * Store provider that recognizes two package names: a primary one, checked first, and a fallback.
 * isInstalled reports true if either is present, and getPackageName returns the primary name when
 * it is installed and otherwise the fallback, even if that one is absent too. Market links use
 * appId, web links use webId.
 */
package app.store;

import android.content.Context;
import android.content.pm.PackageManager;

import app.util.AppUtils;

public class GooglePlayStore extends StoreProvider {

	@Override
	public String getMarketUri(AppInfo ai) {
		StringBuilder sb = AppUtils.newBuilder("market://details?id=");
		return sb.append(ai.appId).toString();
	}

	@Override
	public String getWebUri(AppInfo ai) {
		StringBuilder sb = AppUtils.newBuilder("https://play.google.com/store/apps/details?id=");
		return sb.append(ai.webId).toString();
	}

    @Override
    public String getPackageName(Context context) {
        String res = "com.android.vending";
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getApplicationInfo("com.android.vending", 0);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException exc) {
            /* Expected catch. */
        }

        // The fallback is returned without checking that it is installed, so on a device with
        // neither package this still names the fallback.
        if (!app_installed) {
            res = "com.google.market";
        }
        return res;
	}

	@Override
	public boolean isInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getApplicationInfo("com.android.vending", 0);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException exc) {
        	/* Expected catch. */
        }
        
        if (!app_installed) {
            pm = context.getPackageManager();
            try {
                // Only consulted when the primary package is absent; either lookup succeeding
                // makes the result true.
                pm.getApplicationInfo("com.google.market", 0);
                app_installed = true;
            }
            catch (PackageManager.NameNotFoundException exc) {
            	/* Expected catch. */
            }
        }

		return app_installed;
	}
}
