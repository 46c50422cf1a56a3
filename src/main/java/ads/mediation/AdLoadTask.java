/*
 * Runs on a worker thread to turn one ad unit into a network-specific banner view and reports the
 * outcome to the banner's handler. The unit's type code picks a class name, and the class is built
 * by reflection from the banner's context, the unit and the handler. The handler then gets either
 * a loaded message carrying the view or a failed message, and the failed message lets the main
 * thread try the next unit.
 */
package ads.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class AdLoadTask implements Runnable {
	public final AdUnit adUnit;
	public final BannerAdView bannerView;
	
	public AdLoadTask(BannerAdView view, AdUnit unit) {
		bannerView = view;
		adUnit = unit;
	}

	@Override
	public void run() {
		// A banner destroyed before this thread starts gets no message at all.
		if(bannerView.destroyed) return;
		
		String className;
		final int type = adUnit.type;
		switch(type) {
		case 1:
			className = "Admob";
			break;
		case 10:
			className = "Facebook";
			break;
		case 3:
			className = "Amazon";
			break;
		case 4:
			className = "InMobi";
			break;
		case 2:
			className = "MMedia";
			break;
		case 5:
			className = "Smaato";
			break;
		case 9:
			className = "AppLovin";
			break;
		default:
			className = null;
			break;
		}
		// Unknown type codes fail the same way as disabled units, so the caller's fallback moves
		// on to the next unit.
		if(adUnit.disabled || className == null) {
			bannerView.handler.sendEmptyMessage(BannerHandler.ACTION_FAILED);
		} else {
			AdNetworkView adView = null;
			try {
				adView = (AdNetworkView)Class.forName("com.lanrano.ads." + className)
						.getConstructor(
								new Class[] {Context.class, AdUnit.class, Handler.class}
						).newInstance(
								new Object[] {bannerView.getContext(), adUnit, bannerView.handler}
						);
				if(!adView.isAvailable()) {
					bannerView.handler.sendEmptyMessage(BannerHandler.ACTION_FAILED);
				} else {
					final Message msg = Message.obtain(null, BannerHandler.ACTION_LOADED, adView);
					bannerView.handler.sendMessage(msg);
				}
			} catch(Exception e) {
				bannerView.handler.sendEmptyMessage(BannerHandler.ACTION_FAILED);
			}
		}
	}
}
