/*
 * Base for a network's banner view, created by AdLoadTask and hosted by BannerAdView, which checks
 * active before destroying it and passes consent into loadAd. Subclasses report back through the
 * shared handler.
 */
package ads.mediation;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.FrameLayout;

public abstract class AdNetworkView extends FrameLayout {
	public final AdUnit adUnit;
	public final Handler handler;
	public boolean active;
	public boolean visible;
	public boolean resultSent;
	
	/**
	 * Zero means not yet read; after the first call the value is reused, and a failed reflective
	 * read stores a fixed fallback so reflection is not retried.
	 */
	public static int cachedSdkInt;
	public static int getOSVersion() {
		if(cachedSdkInt > 0) return cachedSdkInt;
		
		try {
			cachedSdkInt = Build.VERSION.class.getDeclaredField("SDK_INT").getInt(null);
		} catch(Exception e) {
			cachedSdkInt = 3;
		}
		
		return cachedSdkInt;
	}
	
	public AdNetworkView(Context context, AdUnit adUnit, Handler handler) {
		super(context);
		
		this.adUnit = adUnit;
		this.handler = handler;
	}
	
	public abstract boolean isAvailable();
	public void release() {}
	public void pause() {}
	// Loads the ad (each network overrides it); here it only sets wrap-content layout params
	public void loadAd(boolean consentNPA){
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}
	public final void destroy() {
		active = false;
		onDestroy();
	}
	public void onDestroy() {}
}
