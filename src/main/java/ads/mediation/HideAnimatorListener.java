/*
 * When a hide animation ends, sets the ad view GONE unless it became active again in the meantime.
 */
package ads.mediation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideAnimatorListener extends AnimatorListenerAdapter {
	public final AdNetworkView adView;
	
	public HideAnimatorListener(BannerAdView bannerAdView, AdNetworkView adView) {
		this.adView = adView;
	}
	
	@Override
	public void onAnimationEnd(Animator animator) {
		if(!adView.active) adView.setVisibility(View.GONE);
	}
}
