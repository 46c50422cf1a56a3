/*
 * Banner view that remembers refresh requests while paused. pause() clears the pending refresh.
 * startRefresh() records the request and runs it only when not paused. setPaused(false) replays
 * the recorded delay if the banner is visible.
 */
package app.billing;

import android.content.Context;

import ads.mediation.AdUnit;
import ads.mediation.BannerAdView;

public class PausableBannerView extends BannerAdView {
	public boolean paused, scheduled;
	public long delay;
	
	
	public PausableBannerView(Context context, AdUnit[] units) {
		super(context, units);
	}
	
	
	@Override
	public void pause () {
		scheduled = false;
		delay = 0;
		if (!paused) super.pause();
	}
	@Override
	public void startRefresh(long delay) {
		scheduled = true;
		this.delay = delay;
		if (!paused) super.startRefresh(delay);
	}
	
	public void setPaused(boolean paused, boolean isVisible) {
		this.paused = paused;
		if (paused) super.pause();
		else if (scheduled && isVisible) super.startRefresh(delay);
	}
}
