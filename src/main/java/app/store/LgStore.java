/*
 * Store provider that opens details by broadcasting to the store app's receiver rather than
 * through a link: isDirect returns true, getMarketUri returns null, and launchDetails sends an
 * intent naming the receiver class, an action extra and the appId. Installation is detected by a
 * package lookup.
 */
package app.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.util.AppUtils;

public class LgStore extends StoreProvider {

    @Override
    public String getMarketUri(AppInfo ai) {
        return null;
    }

    @Override
    public String getWebUri(AppInfo ai) {
        StringBuilder sb = AppUtils.newBuilder("http://www.lgworld.com/applicationId=");
        return sb.append(ai.webId).toString();
    }

    @Override
    public boolean isInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getApplicationInfo("com.lge.lgworld", 0);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException exc) {
            /* Expected catch. */
        }
        return app_installed;
    }

    @Override
    public String getPackageName(Context context) {
        return "com.lge.lgworld";
    }

    @Override
    public boolean isDirect() {
        return true;
    }

	@Override
	public void launchDetails(Context context, AppInfo ai, boolean punishSneaky) {
        // The broadcast is explicit via setClassName, so only that component receives it; if the
        // store isn't installed it goes nowhere and no error reaches the caller.
        Intent intent = new Intent("com.lge.lgworld.intent.action.VIEW");
        intent.setClassName("com.lge.lgworld", "com.lge.lgworld.LGReceiver");
        intent.putExtra("lgworld.receiver", "LGSW_INVOKE_DETAIL");
        intent.putExtra("APP_PID", ai.appId);
        context.sendBroadcast(intent);
	}
}
