/*
 * Applies the load pipeline's messages on the main looper to a weakly held banner, so a queued
 * message does not keep a discarded banner alive. Loaded stores the view and starts its load,
 * ready shows it and schedules the refresh, failed tries the next unit, and refresh restarts from
 * the first unit. Messages are ignored once the banner is destroyed.
 */
package ads.mediation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BannerHandler extends Handler {
	public static final int ACTION_REFRESH = 2;
	public static final int ACTION_LOADED = 1;
	public static final int ACTION_FAILED = 3;
	public final static int ACTION_READY = 4;
	
	public final WeakReference<BannerAdView> bannerView;
	
	public BannerHandler(BannerAdView view, Looper looper) {
		super(looper);
		bannerView = new WeakReference<BannerAdView>(view);
	}
	
	public void handleMessage(Message msg) {
		final BannerAdView view = bannerView.get();
		if(view == null) return;
		
		if(!view.destroyed) switch(msg.what) {
		case ACTION_REFRESH:
			view.hideAd();
			view.clearAd();
			view.adIndex = 0;
			view.loadNextAd();
			break;
		case ACTION_LOADED:
			AdNetworkView adView = (AdNetworkView)msg.obj;
			
			view.loadingAd = false;
			if(!view.destroyed) {
				view.adView = adView;
				
				// While paused the view is only stored, and startRefresh calls its loadAd later.
				if(view.running && !view.adLoading) {
					view.adLoading = true;
					adView.loadAd(view.consentNPA);
				}
			}
			
			break;
		case ACTION_FAILED:
			view.loadingAd = false;
			// Fallback method is managed here
			if(!view.destroyed && !view.ready) {
				view.clearAd();
				if(view.running) view.loadNextAd();
			}
			break;
		case ACTION_READY:
			view.ready = true;
			if(view.running) {
				view.showAd();
				if(view.refreshDelay > 0L) view.handler.sendEmptyMessageDelayed(BannerHandler.ACTION_REFRESH, view.refreshDelay);
			}
			break;
		}
	}
}
