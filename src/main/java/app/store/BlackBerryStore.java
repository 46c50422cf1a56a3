/*
 * Store provider that always reports itself installed and has no package name; its market link
 * depends on the device.
 */
package app.store;

import android.content.Context;
import android.os.Build;

import app.util.AppUtils;

public class BlackBerryStore extends StoreProvider {

    @Override
    public boolean isInstalled(Context context) {
        return true;
    }

	@Override
	public String getPackageName(Context context) {
		return null;
	}

    @Override
    public String getMarketUri(AppInfo ai) {
        // On the one device name tested here, the market link uses the market scheme with the
        // package name; every other device gets a store-specific scheme with appId.
        if (Build.DEVICE.equals("PlayBook")) {
            return AppUtils.newBuilder("market://details?id=").append(ai.packageName).toString();
        }
        return AppUtils.newBuilder("appworld://content/").append(ai.appId).toString();
    }

    @Override
    public String getWebUri(AppInfo ai) {
        StringBuilder sb = AppUtils.newBuilder("http://appworld.blackberry.com/webstore/content/");
        return sb.append(ai.webId).toString();
    }

}
