/*
 * Store provider reachable only by a web link built from webId; it has no market link or package
 * name and always reports itself not installed.
 */
package app.store;

import android.content.Context;

import app.util.AppUtils;

public class MobangoStore extends StoreProvider {

	@Override
	public String getMarketUri(AppInfo ai) {
		return null;
	}

	@Override
	public String getWebUri(AppInfo ai) {
		StringBuilder sb = AppUtils.newBuilder("http://wap.mobango.com/free/mobile/apps/");
		return sb.append(ai.webId).toString();
	}

	@Override
	public boolean isInstalled(Context context) {
		return false;
	}

	@Override
	public String getPackageName(Context context) {
		return null;
	}
}
