/*
 * Hosts a banner that walks an ordered list of ad units, shows the first one that loads, and
 * refreshes it on a timer. loadNextAd starts an AdLoadTask thread for the next non-null unit.
 * BannerHandler then stores the created view and calls its loadAd; a ready message shows it with a
 * slide or fade, and a failure moves on to the next unit. startRefresh and pause gate the cycle
 * through running, and a refresh message clears the ad and restarts from the first unit. The
 * fields are public and BannerHandler changes them directly.
 */
package ads.mediation;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class BannerAdView extends FrameLayout {
	public boolean running;
	public boolean ready;
	public boolean layoutRequested;
	public long refreshDelay;
	public boolean loadingAd;
	
	public boolean shown;
	public boolean showWithAlpha;
	public final boolean hasAds;
	public final AdUnit[] adUnits;
	public int adIndex = 0;
	public AdNetworkView adView;
	public boolean adViewAdded;
	public int lastHeight;
	public AdUnit pendingAd;
	public boolean pendingLoad;
	public boolean consentNPA;
	public final BannerHandler handler;
	public boolean destroyed;
	public boolean adLoading;
	
	public BannerAdView(Context context, AdUnit[] adnetworks) {
		super(context);
		
		// With no units, or while a UI test monkey runs, handler stays null; pause, startRefresh
		// and destroy check hasAds first for that reason.
		if(adnetworks == null || adnetworks.length == 0 || isUserAMonkey()) {
			hasAds = false;
			adUnits = null;
			handler = null;
		} else {
			hasAds = true;
			adUnits = adnetworks;
			handler = new BannerHandler(this, Looper.getMainLooper());
		}
	}
	
	// Looks up ActivityManager.isUserAMonkey() by reflection once
	public static boolean monkeyChecked;
	public static Method isUserAMonkeyMethod;
	/**
	 * The reflective lookup runs once. Later calls only invoke the cached method, and any lookup
	 * or invocation failure reads as false.
	 */
	public static boolean isUserAMonkey() {
		if(!monkeyChecked) {
			monkeyChecked = true;
			try {
				isUserAMonkeyMethod = ActivityManager.class.getMethod("isUserAMonkey");
			} catch(Exception e) {
				isUserAMonkeyMethod = null;
			}
		}
		if(isUserAMonkeyMethod != null) try {
			return (Boolean)isUserAMonkeyMethod.invoke(null);
		} catch(Exception e) {}
		return false;
	}
	
	/**
	 * Destroys the view if it is still active, detaches it if it was added, then releases it.
	 * Clearing ready makes the next startRefresh or refresh load again instead of reshowing. Does
	 * nothing when there is no view.
	 */
	public final void clearAd() {
		if(adView == null) return;
		
		adLoading = false;
		if(adView.active) adView.destroy();
		if(adViewAdded) {
			adViewAdded = false;
			removeView(adView);
		}
		adView.release();
		
		adView = null;
		ready = false;
	}
	
	/**
	 * Keeps the view and ready, so a later startRefresh shows the same ad again without loading a
	 * new one.
	 */
	public void pause() {
		if(!running || !hasAds) return;
		running = false;
		handler.removeMessages(BannerHandler.ACTION_REFRESH);
		if(ready) hideAd();
	}
	
	/**
	 * Claims the next non-null unit at or after adIndex, starts its load and moves adIndex past
	 * it. loadingAd blocks a second load from overlapping. Example: units [null, A, B] with
	 * adIndex 0 skip the null, start A and leave adIndex at 2. Once adIndex has passed the end, a
	 * call only resets it to 0 and starts nothing, so the list is tried once per pass.
	 */
	public final void loadNextAd() {
		if(loadingAd) return;
		
		final int l = adUnits.length;
		loadNext:
		if(adIndex < l) {
			while(adIndex < l) {
				final AdUnit unit = adUnits[adIndex];
				adIndex++;
				if(unit != null) {
					loadingAd = true;
					// A view never attached to a window keeps the unit, and onAttachedToWindow
					// starts its load later.
					if(getWindowAttachCount() == 0) pendingAd = unit;
					else (new Thread(new AdLoadTask(this, unit))).start();
					break loadNext;
				}
			}
		} else adIndex = 0;
	}
	
	public final void hideAd() {
		if(!shown) return;
		shown = false;
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		final AdNetworkView _adView = adView;
		// The view is destroyed before it animates out. The listener then sets it GONE only if it
		// is still inactive when the animation ends.
		if(_adView.active) _adView.destroy();
		
		ObjectAnimator animator;
		if(showWithAlpha) {
			animator = ObjectAnimator.ofFloat(_adView, "alpha", _adView.getAlpha(), 0f);
			animator.setDuration(300L);
		} else {
			animator = ObjectAnimator.ofFloat(_adView, "y", _adView.getY(), (float)getHeight());
			animator.setDuration(400L);
		}
		if(Build.VERSION.SDK_INT >= 18) {
			animator.setAutoCancel(true);
		}
		animator.addListener(new HideAnimatorListener(this, _adView));
		animator.start();
	}
	
	public final void showAd() {
		if(shown) return;
		shown = true;
		setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		
		if(!adViewAdded) {
			adViewAdded = true;
			// A newly added view starts transparent or invisible, so it appears only through the
			// animation below.
			hideView(adView);
			addView(adView);
		}
		
		adView.post(new Runnable() {
			public void run() {
				if(!shown || adView == null) return;
				
				// request one layout pass before the first animation
				if(!layoutRequested) {
					layoutRequested = true;
					requestLayout();
				}
				
				// Height is zero before layout, so the last non-zero height serves as the slide
				// start. It stays 0 until a height has been measured.
				int h = getHeight();
				if(h > 0) lastHeight = h;
				else h = lastHeight;
				
				final AdNetworkView _adView = adView;			
				ObjectAnimator animator;
				if(showWithAlpha) {
					animator = ObjectAnimator.ofFloat(_adView, "alpha", _adView.getAlpha(), 1f);
					animator.setDuration(300L);
				} else {
					// A view already below the top starts from where it is. Otherwise it starts
					// one banner height down: height 50 slides y from 50 to 0 over 400 ms.
					final float y = _adView.getY()>0?_adView.getY():h;
					_adView.setY(y);
					animator = ObjectAnimator.ofFloat(_adView, "y", y, 0f);
					animator.setDuration(400L);
				}
				if(Build.VERSION.SDK_INT >= 18) {
					animator.setAutoCancel(true);
				}
				_adView.setVisibility(View.VISIBLE);
				animator.start();
			}
		});
	}
	
	public void destroy() {
		if(!hasAds) return;
		destroyed = true;
		clearAd();
		// The handler also ignores messages once destroyed is set. Removing them here drops the
		// scheduled refresh and any queued results.
		handler.removeMessages(BannerHandler.ACTION_REFRESH);
		handler.removeMessages(BannerHandler.ACTION_LOADED);
		handler.removeMessages(BannerHandler.ACTION_FAILED);
	}
	
	public final void hideView(View view) {
		if(showWithAlpha) {
			view.setAlpha(0f);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}

	public void startRefresh(long delay) {
		if(!hasAds) return;
		
		// A repeat call with the same delay while running and ready returns early, so the refresh
		// timer is not restarted.
		if(running && refreshDelay == delay && ready) return;
		
		running = true;
		// A negative delay keeps the previous refreshDelay. Zero is stored and turns periodic
		// refresh off.
		if(delay > -1L) refreshDelay = delay;
		
		handler.removeMessages(BannerHandler.ACTION_REFRESH);
		if(ready) {
			showAd();
			if(refreshDelay > 0L) handler.sendEmptyMessageDelayed(BannerHandler.ACTION_REFRESH, refreshDelay);
		} else if(pendingLoad) {
			// Nothing loads until setConsentNPA has set pendingLoad. When a view already exists,
			// only its loadAd runs, guarded by adLoading.
			if(adView == null) {
				loadNextAd();
			} else if(!adLoading) {
				adLoading = true;
				adView.loadAd(consentNPA);
			}
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The thread starts from a posted runnable. pendingAd is cleared at once, so a second
		// attach does not start the same load again.
		if(pendingAd != null) {
			final AdUnit unit = pendingAd;
			post(new Runnable() {
				public void run() {
					(new Thread(new AdLoadTask(BannerAdView.this, unit))).start();
				}
			});
			pendingAd = null;
		}
	}
	
	public void setConsentNPA(boolean consent) {
		boolean changed = consentNPA != consent;
		consentNPA = consent;
		
		// With consent unchanged and a load already pending, the call does nothing. When an ad is
		// ready it is discarded and the list restarts at the first unit so the new consent
		// applies. running is cleared first so that startRefresh does not return early.
		if(!changed && pendingLoad) return;
		pendingLoad = true;
		
		if(ready) {
			final boolean wasRunning = running;
			clearAd();
			adIndex = 0;
			running = false;
			shown = false;
			if(wasRunning) startRefresh(refreshDelay);
		} else if(running) startRefresh(refreshDelay);
	}

	public void setShowWithAlphaAnimation(boolean showWithAlpha) {
		this.showWithAlpha = showWithAlpha;
	}
}
