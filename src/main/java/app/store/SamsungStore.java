/*
 * Store provider whose market and web links both append the package name rather than appId or
 * webId, so overriding those in AppInfo has no effect here. Installation is checked by looking up
 * the store's package, which getPackageName returns regardless.
 */
package app.store;

import android.content.Context;
import android.content.pm.PackageManager;

import app.util.AppUtils;

public class SamsungStore extends StoreProvider {

	@Override
	public String getMarketUri(AppInfo ai) {
		StringBuilder sb = AppUtils.newBuilder("samsungapps://ProductDetail/");
		return sb.append(ai.packageName).toString();
	}

	@Override
	public String getWebUri(AppInfo ai) {
		StringBuilder sb = AppUtils.newBuilder("http://www.samsungapps.com/appquery/appDetail.as?appId=");
		return sb.append(ai.packageName).toString();
	}

	@Override
	public boolean isInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            // Absence shows up as NameNotFoundException, caught below.
            pm.getApplicationInfo("com.sec.android.app.samsungapps", 0);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException exc) {
        	/* Expected catch. */
        }
        
		return app_installed;
	}

	@Override
	public String getPackageName(Context context) {
		return "com.sec.android.app.samsungapps";
	}

}
