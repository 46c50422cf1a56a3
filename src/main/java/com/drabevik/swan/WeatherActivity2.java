/*
 * Hosts the home weather screen: it builds the layered background, overlay and splash views,
 * attaches the ad banner and the HomePagerLayout, and feeds selected DBItem records into the
 * pager's header and pages. Ad state is shared across the class: subscription status pauses or
 * removes the banner and interstitial, and consent flags recorded by applyConsentNpa are replayed
 * onto ad objects created later. The splash fades only after both a 1500 ms timer and the first
 * item selection have fired, whichever comes last. Lifecycle overrides pause sensors, clocks and
 * dialogs, and onDestroy unlinks the billing client, pager graph, banner and more-apps manager
 * before calling super.
 */
package com.drabevik.swan;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.speech.RecognizerIntent;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import ads.mediation.InterstitialAd;
import ads.mediation.BannerAdView;
import ads.mediation.InterstitialManager;
import app.moreapps.loader.MoreAppsLoader;
import billing.BillingHelper;
import app.store.AppInfo;
import app.store.StoreHolder;
import app.common.AppFlags;
import app.common.util.DeviceInfo;
import app.common.UiHelper;
import app.main.AdUnits;
import app.bitmaps.LoadCallback;
import app.graphics.DrawableFactory;
import app.bitmaps.Size;
import app.main.graphics.drawable.SwitchDrawable;
import app.weather.service.LocationActivity;
import app.moreapps.MoreAppsManager;
import app.moreapps.MoreAppsView;
import app.moreapps.OverlayController;
import app.moreapps.OverlayHolder;
import app.review.ReviewRequester;
import app.weather.ClearFlagTask;
import app.weather.ConsentInfoListener;
import app.weather.IntroAnimationListener;
import app.weather.TemperatureSensorHelper;
import app.billing.PausableInterstitialManager;
import app.billing.PausableBannerView;
import app.billing.SubscriptionManager;
import app.weather.home.AnimationStarter;
import app.weather.home.HomePagerLayout;
import app.weather.home.PageCountAdapter;
import app.weather.home.RefreshRunnable;
import app.forecast.hourly.PageView;
import app.forecast.hourly.SideMenuView;
import app.ui.search.LocationBarView;
import app.ui.search.LocationSearchView;
import ambient.overlay.AddLocationView;
import ambient.overlay.LoadingView;
import ambient.overlay.SettingsPanel;
import app.weather.settings.ReadyFlagSetter;
import app.weather.settings.SettingsPage;

import c.a.a.a.t;
import c.c.b.a.c.j;
import c.c.b.a.f.a.b0;
import c.c.b.a.f.a.dh2;
import c.c.b.a.f.a.ki2;
import c.c.b.a.f.a.l0;
import c.c.b.a.f.a.oa;
import c.c.b.a.f.a.rj2;
import c.c.b.a.f.a.sj2;
import c.c.b.a.f.a.ua;
import c.c.b.b.a.f.g;
import c.c.b.b.a.h.m;
import c.c.b.b.a.h.p;

import com.android.cts.weather.R;
import com.lanrano.ads.Admob;
import com.lanrano.inapp.InAppPlay;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.drabevik.weatherservice.db.DBItem;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Suppresses the lint check on preference editors because some edits go through PrefsUtils.save
 * instead of an inline commit or apply.
 */
@SuppressLint("CommitPrefEdits")
public class WeatherActivity2 extends LocationActivity implements MoreAppsManager.Host, LoadCallback, InterstitialManager.Listener, SubscriptionManager.Host
{
	/**
	 * Static, so it is shared by every instance; initServices sets it from AppFlags.screenSize
	 * being 4 or more.
	 */
	public static boolean isLargeScreen;
	/**
	 * Static; initServices only sets it to true when the UI mode is television, and nothing in
	 * this class resets it.
	 */
	public static boolean isTv;

	public LoadingView splashView;
	/**
	 * Set by the 1500 ms timer posted in findChildView; fadeOutSplash will not run before it.
	 */
	public boolean splashShown;
	/**
	 * fadeOutSplash skips the fade while this is true.
	 */
	public boolean splashHidden;

	/**
	 * Set once onItemSelected has pushed an item into the pages; the splash cannot fade before
	 * that.
	 */
	public boolean dataLoaded;

	/**
	 * True from onResume until onPause; attachPanel and the consent form listener use it to decide
	 * whether to act now or wait.
	 */
	public boolean screenResumed;

	/**
	 * Left null when the user is subscribed or the banner has no ads, so every use checks for null
	 * first.
	 */
	public PausableBannerView bannerView;
	public HomePagerLayout weatherPager;
	public AlertDialog locationDialog;
	public MediaSession mediaSession;

	public AlertDialog errorDialog;

	/**
	 * Created in initServices; onResume and onDestroy read it and its store without a null check,
	 * so initServices must have run first.
	 */
	public SubscriptionManager inAppManager;

	/**
	 * Set to null in initServices when interstitials are paused or disabled.
	 */
	public PausableInterstitialManager interstitialManager;
	/**
	 * Ensures the consent info update request is sent at most once per activity instance.
	 */
	public boolean consentRequested;
	public boolean consentRequired;

	/**
	 * Set on every requestConsentInfo call; while it is set, onResume calls requestConsentInfo
	 * again.
	 */
	public boolean consentPending;
	/**
	 * consentSet and consentNpa record the last value from applyConsentNpa so banners and
	 * interstitials created afterwards get the same setting.
	 */
	public boolean consentSet;
	public boolean consentNpa;
	public ConsentForm consentForm;
	/**
	 * Set when the consent form becomes ready while the screen is paused; onResume then acts on
	 * the form and clears it.
	 */
	public boolean showFormOnResume;

	public Typeface lightTypeface;
	public Typeface boldTypeface;

	public boolean destroyed;
	/**
	 * Makes the foreground-service permission request in onResume happen once per instance.
	 */
	public boolean permissionRequested;

	/**
	 * Records the consent choice and pushes it to whichever ad objects already exist; ones created
	 * later read consentSet and consentNpa instead.
	 */
	public static void applyConsentNpa(WeatherActivity2 activity, boolean npa) {
		activity.consentSet = true;
		activity.consentNpa = npa;

		BannerAdView banner = activity.bannerView;
		if (banner != null) {
			banner.setConsentNPA(npa);
		}

		InterstitialManager interstitial = activity.interstitialManager;
		if (interstitial != null) {
			interstitial.setConsentNPA(activity, npa);
		}
	}

	/**
	 * Greater than KITKAT_WATCH (API 20) means API 21 and above.
	 */
	public static boolean isLollipopOrLater() {
		return DeviceInfo.getSdkInt() > Build.VERSION_CODES.KITKAT_WATCH;
	}

	/**
	 * bgWidth and bgHeight stay -1 until a background bitmap arrives; onLoaded treats any other
	 * value as a background already shown and cross-fades.
	 */
	public int bgWidth = -1;
	public int bgHeight = -1;
	/**
	 * Set by loadBackground; the background view's onSizeChanged uses it to avoid requesting a
	 * size that is already being loaded.
	 */
	public boolean backgroundPending;

	public MoreAppsManager menuManager;

	/**
	 * Loads the face lazily on first call and reuses it afterwards.
	 */
	public Typeface getBoldTypeface() {
		if (boldTypeface == null) {
			loadBoldTypeface();
		}
		return boldTypeface;
	}

	private void loadBoldTypeface() {
		// On screens with density at most 120 and size class at most 2 the heavier Bold file is
		// used; every other screen gets Regular.
		boolean useSecondary = AppFlags.density <= 120 && AppFlags.screenSize <= 2;
		boldTypeface = useSecondary
				? Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf")
				: Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
	}

	public Typeface getLightTypeface() {
		if (lightTypeface == null) {
			loadLightTypeface();
		}
		return lightTypeface;
	}

	private void loadLightTypeface() {
		// Same screen test as the bold face: Medium on those small low-density screens, Light
		// elsewhere.
		boolean useSecondary = AppFlags.density <= 120 && AppFlags.screenSize <= 2;
		lightTypeface = useSecondary
				? Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf")
				: Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
	}

	public static boolean isLargeDisplay() {
		return isLargeScreen || isTv;
	}

	public UiHelper uiHelper;

	/**
	 * Large screens and TVs count as portrait whatever their orientation; otherwise every
	 * orientation except landscape, including undefined or square, counts as portrait.
	 */
	public boolean isPortraitMode() {
		return isLargeDisplay() ||
				getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Marks the activity as destroyed and strips the more-apps loading overlay from the menu.
	 */
	public void onPauseCleanup() {
		destroyed = true;
		clearMenuView();
	}

	/**
	 * Walks pager, menu, overlay holder and controller with null checks at each step; clearing
	 * loadingOverlay after removing it makes a repeated call do nothing.
	 */
	public final void clearMenuView() {
		if (weatherPager != null) {
			SideMenuView menu = weatherPager.getMenu();

			if (menu != null &&
					menu.overlayHolder != null &&
					menu.overlayHolder.overlayController != null) {

				MoreAppsView overlay = menu.overlayHolder.overlayController.overlay;

				if (overlay != null && overlay.loadingOverlay != null) {
					overlay.removeView(overlay.loadingOverlay);
					overlay.loadingOverlay = null;
				}
			}
		}
	}

	/**
	 * Turns auto location off, unchecks the settings switch whose view id is 1016, and hides the
	 * footer on every page.
	 */
	public final void resetSelection() {
		setUseAutoLocation(false);

		if (weatherPager != null) {
			if (weatherPager.menu != null &&
					weatherPager.menu.settingsPanel != null) {

				CompoundButton switchView = (CompoundButton) weatherPager.menu.settingsPanel.findViewById(1016);
				switchView.setChecked(false);
			}

			for (PageView pageView : weatherPager.pages) {
				pageView.setFooterVisible(false);
			}
		}
	}

	/**
	 * True pauses the banner and interstitial, hides the purchase panel and hides page overlays;
	 * false resumes ads and shows the overlays again but leaves the purchase panel as it is.
	 */
	public void onSubscriptionChanged(boolean visible) {

		if (bannerView != null) {
			bannerView.setPaused(visible, isPortraitMode());
		}

		if (interstitialManager != null) {
			interstitialManager.paused = visible;
		}

		if (weatherPager != null) {
			if (weatherPager.menu != null &&
					weatherPager.menu.purchasePanel != null) {

				if (visible) {
					weatherPager.menu.purchasePanel.hide();
				}
			}

			for (PageView pageView : weatherPager.pages) {
				pageView.setOverlayHidden(visible);
			}
		}
	}

	public int getBottomPadding() {
		// A running banner with ads reserves 50 dp at the bottom; otherwise only 4 dp is kept.
		boolean hasAd = bannerView != null && !bannerView.paused && bannerView.hasAds;
		return hasAd ? AppFlags.dpToPx(50) : AppFlags.dpToPx(4);
	}

	/**
	 * Built lazily once; the package name is used for every id in the AppInfo.
	 */
	public StoreHolder getStoreHolder() {

		if (storeHolder == null) {
			String appId = getPackageName();
			storeHolder = new StoreHolder(1, new AppInfo(getPackageName(), appId, appId));
		}

		return storeHolder;
	}

	public StoreHolder storeHolder;

	/**
	 * Preferences with the "newv_" prefix hold the background index, the "tut" and "r_ads" flags
	 * and the "rtn_rate" review counter used in this class.
	 */
	public SharedPreferences getNewVersionPrefs() {
		return app.prefs.PrefsUtils.getPreferences(this, "newv_");
	}

	public final void dismissDialog() {
		if (locationDialog != null) {
			locationDialog.dismiss();
			locationDialog = null;
		}
	}

	/**
	 * weatherPager must be non-null here because the timeout task is posted on it.
	 */
	public final void requestConsentInfo()
	{
		consentPending = true;

		if (!consentRequested) {
			consentRequested = true;
			// Shared between the timeout task and the update listener so only one of them acts
			boolean[] handled = {false};
			// ClearFlagTask runs after 3000 ms and shares the handled array with the update
			// listener, so whichever finishes first can mark the request handled.
			weatherPager.postDelayed(new ClearFlagTask(this, handled), 3000);

			ConsentInformation consentInformation = ConsentInformation.d(this);
			String[] publisherIds = {"pub-0000000000000000"};
			ConsentInfoListener updateListener = new ConsentInfoListener(this, handled, consentInformation);

			// Both branches only log; the request is sent either way.
			if (consentInformation.f()) {
				Log.i("ConsentInformation", "This request is sent from a test device.");
			} else {
				String deviceId = consentInformation.c();
				Log.i("ConsentInformation", "Use ConsentInformation.getInstance(context).addTestDevice(\"" + deviceId + "\") to get test ads on this device.");
			}

			// The update task runs asynchronously and delivers its result to updateListener, which
			// receives the same handled array and ConsentInformation instance.
			new ConsentInformation.ConsentInfoUpdateTask("https://adservice.google.com/getconfig/pubvendors", consentInformation, Arrays.asList(publisherIds), updateListener).execute(new Void[0]);
		}
	}

	/**
	 * Receives the result of showConsentForm: either a chosen status or a dismissal, which also
	 * stands for failures and an already open form.
	 */
	public interface ConsentFormCallback {
		void onConsentDismissed();
		void onConsentStatus(ConsentStatus status);
	}

	/**
	 * Starts a banner refresh only when the menu is not active; on large displays it refreshes
	 * even with the side menu open, on phones only while it is closed.
	 */
	public void loadAdsIfReady() {

		if (weatherPager == null) {
			return;
		}

		if (bannerView != null && !weatherPager.isMenuActive()) {
			if (isLargeDisplay()) {
				bannerView.startRefresh(0);
			} else if (!weatherPager.menuOpen) {
				bannerView.startRefresh(0);
			}
		}
	}

	/**
	 * Does nothing below Android 11, so neither callback is called there.
	 */
	public void showBackgroundLocationDialog(DialogInterface.OnClickListener yesCallback, DialogInterface.OnClickListener noCallback) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The auto_location string may span lines; only the text before the first newline is
			// used as the title and inside the message.
			String autoLoc = getString(R.string.auto_location).split("\\n")[0];
			builder.setTitle(autoLoc);
			builder.setMessage(getString(R.string.background_location_desc, autoLoc, getPackageManager().getBackgroundPermissionOptionLabel()));
			// Not cancelable, so the dialog closes only through one of its two buttons.
			builder.setCancelable(false);
			builder.setPositiveButton(android.R.string.yes, yesCallback);
			builder.setNegativeButton(android.R.string.no, noCallback);
			builder.show();
		}
	}

	/**
	 * Only one form can exist at a time; a second call while one is open reports a dismissal at
	 * once.
	 */
	public final void showConsentForm(ConsentFormCallback callback) {

		if (consentForm != null) {
			callback.onConsentDismissed();
			return;
		}

		try {
			ConsentForm.Builder builder = new ConsentForm.Builder(this, new URL("http://privacy.example/privacypolicy.html"));

			builder.g(new ConsentFormListener() {
				@Override
				public void a(ConsentStatus consentStatus, Boolean aBoolean) {
					// Clearing the field before calling back lets the callback start a new form.
					consentForm = null;
					callback.onConsentStatus(consentStatus);
				}

				@Override
				public void b(String s) {
					consentForm = null;
					callback.onConsentDismissed();
				}

				@Override
				public void c() {
					// If the activity is paused when this fires, the action is deferred to
					// onResume through showFormOnResume.
					if (consentForm != null) {
						if (screenResumed) {
							consentForm.h();
						} else {
							showFormOnResume = true;
						}
					}
				}

				@Override
				public void d() {

				}
			});

			builder.i();
			builder.h();
			// The field is assigned before the final call on the form, so listener callbacks that
			// check consentForm find it set.
			consentForm = new ConsentForm(builder, null);
			consentForm.g();
		} catch (Exception e) {
			callback.onConsentDismissed();
		}
	}

	/**
	 * backgroundView holds the current background; overlayView sits above it and is used only to
	 * fade in a replacement.
	 */
	public View backgroundView;
	public View overlayView;

	/**
	 * Only pauses the banner; no new ad request is made here.
	 */
	public void refreshBanner() {
		if (bannerView != null) {
			bannerView.pause();
		}
	}

	/**
	 * The width and height arguments are only recorded for the size check in onSizeChanged; the
	 * bitmap itself is requested at the view's measured size.
	 */
	public final void loadBackground(int width, int height) {
		// The stored background index defaults to 1 when none has been chosen.
		String bgName = SideMenuView.getBackgroundFile(getNewVersionPrefs().getInt("background", 1));
		backgroundPending = true;
		bgWidth = width;
		bgHeight = height;

		// Posting waits until the view has been laid out, so getWidth and getHeight hold real
		// sizes when the load starts.
		backgroundView.post(new Runnable() {
			@Override
			public void run() {
				DrawableFactory.loadBitmaps(WeatherActivity2.this, new Size[] {new Size(backgroundView.getWidth(), backgroundView.getHeight())}, new String[]{bgName}, WeatherActivity2.this);
			}
		});
	}

	@Override
	public void drawBitmap(Context context, int i, Canvas canvas) {
		DrawableFactory.drawPlaceholder(canvas);
	}

	@Override
	public void onLoaded(Context context, int i, final Bitmap[] bitmaps, Exception e) {

		if (bitmaps == null) {
			return;
		}

		// A background is already shown, so the new one fades in over it
		boolean swap = bgWidth != -1;
		// The recorded size becomes the loaded bitmap's size, which onSizeChanged then compares
		// against the view size.
		bgWidth = bitmaps[0].getWidth();
		bgHeight = bitmaps[0].getHeight();
		View targetView;

		// Example: the first load comes from findChildView with -1, so backgroundView fades in
		// over 750 ms; a later load from onSizeChanged leaves bgWidth at the new width, so
		// overlayView fades in over 350 ms instead.
		if (swap) {
			targetView = overlayView;
			overlayView.setVisibility(View.VISIBLE);
		} else {
			targetView = backgroundView;
		}

		if (targetView == null) {
			return;
		}

		ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The drawable is attached when the fade starts, so it appears at alpha 0 rather
				// than popping in before the animation.
				UiHelper.setBackground(targetView, uiHelper.toDrawable(bitmaps[0]));
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// After a cross-fade the bitmap is moved to backgroundView and the overlay is
				// cleared and hidden, leaving the next swap starting from the same layout.
				if (swap && backgroundView != null && bitmaps != null && bitmaps[0] != null && overlayView != null) {
					UiHelper.setBackground(backgroundView, uiHelper.toDrawable(bitmaps[0]));
					UiHelper.setBackground(overlayView, null);
					overlayView.setVisibility(View.GONE);
				}
			}
		});
		animator.setDuration(swap ? 350 : 750);
		animator.start();
	}

	/**
	 * Fades only when the splash is not yet hidden, its 1500 ms minimum has passed and data has
	 * loaded; the timer and onItemSelected both call this, so whichever comes second starts the
	 * 350 ms fade.
	 */
	public static void fadeOutSplash(final WeatherActivity2 context, RelativeLayout parent) {
		if (!context.splashHidden && context.splashShown && context.dataLoaded) {
			ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(context.splashView, "alpha", 1f, 0f);
			fadeOutAnim.setDuration(350);
			fadeOutAnim.addListener(new IntroAnimationListener(context, parent));
			fadeOutAnim.start();
		}
	}

	@Override
	public View findChildView(RelativeLayout parent) {

		overlayView = new View(this);

		backgroundView = new View(this) {
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);

				// Nothing is reloaded until a first background is in place.
				Drawable background = getBackground();
				if (background != null) {

					// A load already pending for this exact size, or the initial -1 load, counts
					// as reloaded so the same size is not requested twice.
					boolean reloaded = backgroundPending && (
							w == bgWidth && h == bgHeight ||
									bgWidth == -1);

					// Example: with a 1080x1920 background shown and no pending load, a resize to
					// 1920x1080 fails the reloaded test and the intrinsic sizes differ, so
					// loadBackground(1920, 1080) runs.
					if (!reloaded && (
							background.getIntrinsicWidth() != w ||
									background.getIntrinsicHeight() != h)) {

						loadBackground(w, h);
					}
				}
			}
		};

		backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		overlayView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// Passing -1 keeps bgWidth at -1, so onLoaded fades backgroundView in directly instead of
		// cross-fading.
		loadBackground(-1, -1);

		parent.addView(backgroundView);
		parent.addView(overlayView);
		// The overlay starts gone; onLoaded makes it visible only for a swap.
		overlayView.setVisibility(View.GONE);

		splashView = new LoadingView(this, uiHelper, getLightTypeface());
		parent.addView(splashView);

		// Holds the splash for at least 1500 ms regardless of how fast data arrives.
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				splashShown = true;
				fadeOutSplash(WeatherActivity2.this, parent);
			}
		}, 1500);

		return backgroundView;
	}

	@Override
	public void onItemSelected(DBItem dbItem) {

		// Items with condition code 21 get the server_error text as their condition data before
		// display.
		if (dbItem != null && dbItem.getCondition() == 21) {
			dbItem.setConditionData(null, 21, getString(R.string.server_error), 1, false, 0L);
		}

		if (weatherPager != null) {
			if (dbItem == null) {
				weatherPager.toggleDetailPage();
			} else {
				if (dbItem.isAutoLocation()) {
					weatherPager.setMode(3);
				} else {
					weatherPager.setMode(4);
				}
			}

			// The swipe hint is shown at most once per pager through pagerSettled and once overall
			// through the "tut" preference, and never on TVs, during a location query or with the
			// menu active.
			if (dbItem != null &&
					!weatherPager.pagerSettled &&
					weatherPager.hintLayout == null &&
					!isTv &&
					!weatherPager.getActivity().hasLocationQuery &&
					!weatherPager.isMenuActive()) {

				weatherPager.pagerSettled = true;
				SharedPreferences prefs = weatherPager.getActivity().getNewVersionPrefs();

				if (!prefs.getBoolean("tut", false)) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("tut", true);
					// The "r_ads" flag is stored together with "tut" when the hint is first shown.
					editor.putBoolean("r_ads", true);
					app.prefs.PrefsUtils.save(editor, true);

					Context context = weatherPager.getContext();
					weatherPager.hintLayout = new RelativeLayout(context);
					weatherPager.hintLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					// ARGB value: alpha 0xBB, about 73 percent opaque black, dims the pages behind
					// the hint.
					weatherPager.hintLayout.setBackgroundColor(0xBB000000);

					ImageView hintIcon = new ImageView(context);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					hintIcon.setLayoutParams(lp);
					hintIcon.setImageDrawable(weatherPager.getActivity().uiHelper.getDrawable(R.drawable.swipe));
					weatherPager.hintLayout.addView(hintIcon);

					weatherPager.addView(weatherPager.hintLayout);

					AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
					alphaAnim.setDuration(400);
					weatherPager.hintLayout.setAnimation(alphaAnim);

					// The fade is started from a posted AnimationStarter, after the hint layout
					// has been attached.
					weatherPager.hintLayout.post(new AnimationStarter(weatherPager, alphaAnim));
				}
			}

			LocationBarView header = weatherPager.header;
			String updateTime = null;
			// A null item clears the shown location and sets the id to 0.
			if (dbItem == null) {
				header.showLocation(null, null);
				header.currentLocationId = 0;
			} else {
				if (header.paused) {
					header.paused = false;
				}
				// A missing display city falls back to the error string.
				header.cityName = dbItem.getDisplayCity() == null ? header.getContext().getString(R.string.error) : dbItem.getDisplayCity();
				header.regionName = dbItem.getDisplayCountry();
				long updated = dbItem.getLocalTime();
				// Example: at 14:05 on a Monday the header shows "Mon, 14:05" with 24-hour format,
				// otherwise "Mon, 2:05 PM"; a time of 0 or less shows no time at all.
				if (updated > 0) {
					updateTime = DateFormat.format(DateFormat.is24HourFormat(header.getContext()) ? "EE, kk:mm" : "EE, h:mm aa", updated).toString();
				}
				header.extraName = updateTime;
				header.showLocation(header.cityName, updateTime);
				header.currentLocationId = dbItem.getId();
			}
			header.currentItem = dbItem;

			// Runs once per pager and only for a manually added location outside location queries
			// and the menu.
			if (!weatherPager.tutorialShown && dbItem != null && !dbItem.isAutoLocation() && !weatherPager.getActivity().hasLocationQuery && !weatherPager.isMenuActive()) {
				weatherPager.tutorialShown = true;
				SharedPreferences prefs = weatherPager.getActivity().getNewVersionPrefs();
				Context context = weatherPager.getContext();
				weatherPager.getContext().getString(R.string.app_name);
				weatherPager.getActivity().uiHelper.getDrawable(R.mipmap.ic_launcher);

				// The review request is made on the third qualifying launch
				int launches = prefs.getInt("rtn_rate", 0) + 1;
				if (launches >= 1) {
					if (launches < 3) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("rtn_rate", launches);
						// commit writes synchronously, so the counter is stored before the method
						// goes on.
						editor.commit();
					} else {
						j.L(context.getPackageManager(),
								new ComponentName(context.getPackageName(),
										"com.google.android.play.core.common.PlayCoreDialogWrapperActivity"), 1);
						Context applicationContext = context.getApplicationContext();
						// The application context is preferred so the review objects do not hold
						// the activity; the passed context is used if none is available.
						Context reviewContext = applicationContext == null ? context : applicationContext;
						c.c.b.b.a.f.c_2 reviewManager = new c.c.b.b.a.f.c_2(new g(reviewContext));
						g reviewService = reviewManager.a;
						c.c.b.b.a.d.f logger = g.c_4;
						logger.b(4, "requestInAppReview (%s)", new Object[]{reviewService.b});
						p reviewTask;
						if (reviewService.a == null) {
							logger.b(6, "Play Store app is either not installed or not the official version",
									new Object[0]);
							com.google.android.play.core.review.e reviewError = new com.google.android.play.core.review.e();
							reviewTask = new p();
							reviewTask.b(reviewError);
						} else {
							m taskSource = new m<>();
							reviewService.a.a(new c.c.b.b.a.f.e(reviewService, taskSource, taskSource));
							reviewTask = taskSource.a;
						}
						// Both branches produce reviewTask, and ReviewRequester is attached to it
						// with the counter preferences.
						ReviewRequester reviewListener = new ReviewRequester(reviewManager, context, prefs);
						Executor executor = c.c.b.b.a.h.d.a;
						reviewTask.b.a(new c.c.b.b.a.h.f<>(executor, reviewListener));
						reviewTask.c();
					}
				}
			}

			// Every page gets the same item, including null.
			for (PageView pageView : weatherPager.pages) {
				pageView.setItem(dbItem);
			}
			// Setting this after the pages are filled is what lets the splash fade.
			dataLoaded = true;
			if (splashView != null) {
				// The fade check is posted rather than called directly and tests splashView again
				// when it runs.
				weatherPager.post(new Runnable() {
					@Override
					public void run() {
						if (splashView != null) {
							fadeOutSplash(WeatherActivity2.this, (RelativeLayout) splashView.getParent());
						}
					}
				});
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			ArrayList<String> searchResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String bestResult = null;
			if (searchResults != null) {
				bestResult = searchResults.get(0);
			}
			if (weatherPager != null &&
					weatherPager.overlay != null &&
					bestResult != null &&
					weatherPager.overlay.inputField != null) {

				weatherPager.overlay.inputField.setSpeech(bestResult);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The pager gets the first chance; the system back handling runs only when there is no
		// pager or the pager did not consume the press.
		if (weatherPager == null || weatherPager != null && !weatherPager.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (weatherPager != null) {
			boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

			if (landscape != weatherPager.isLandscape) {
				weatherPager.isLandscape = landscape;

				for (PageView pageView : weatherPager.pages) {
					if (pageView.active && pageView.landscape != landscape) {
						pageView.setLandscape(landscape);
					}
				}

				weatherPager.applyFullscreenFlag();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DeviceInfo.getSdkInt();
		FirebaseAnalytics.getInstance(this);
	}

	@Override
	public void onDestroy() {

		SubscriptionManager subscriptionManager = inAppManager;
		BillingHelper store = subscriptionManager.store;
		if (store != null) {
			// The store listener is cleared first so no purchase callback reaches the destroyed
			// activity during shutdown.
			if (store.ready) {
				store.listener = null;
				InAppPlay inAppPlay = (InAppPlay) store.backend;
				c.a.a.a.c_2 billingClient = inAppPlay.billingClient;
				if (billingClient != null) {
					// Ends the billing connection and unbinds from the Play service
					c.a.a.a.d clientImpl = (c.a.a.a.d) billingClient;
					// An error while ending the connection is logged, and the finally block
					// updates the client whatever happened.
					try {
						clientImpl.d.a();
						t connection = clientImpl.g;
						if (connection != null) {
							synchronized (connection.a) {
								connection.c_4 = null;
								connection.b = true;
							}
						}
						if (clientImpl.g != null && clientImpl.f != null) {
							c.c.b.a.f.f.a_2.a("BillingClient", "Unbinding from service.");
							clientImpl.e.unbindService(clientImpl.g);
							clientImpl.g = null;
						}
						clientImpl.f = null;
						ExecutorService executor = clientImpl.t;
						if (executor != null) {
							executor.shutdownNow();
							clientImpl.t = null;
						}
					} catch (Exception e) {
						String error = String.valueOf(e);
						c.c.b.a.f.f.a_2.b("BillingClient",
								new StringBuilder(error.length() + 48).append("There was an exception while ending connection: ")
										.append(error).toString());
					} finally {
						clientImpl.a = 3;
					}
					inAppPlay.pendingRequests.clear();
				}
			}
			// The store reference is dropped even when it was not ready.
			subscriptionManager.store = null;
		}

		if (weatherPager != null) {
			// The pager is flagged destroyed, then each listener, adapter host and overlay link is
			// set to null so none of them keeps this activity reachable.
			weatherPager.destroyed = true;

			ViewPager pager = weatherPager.pager;
			if (pager != null) {
				pager.setOnPageChangeListener(null);
			}

			PageCountAdapter adapter = weatherPager.pagerAdapter;
			if (adapter != null) {
				adapter.host = null;
			}

			SideMenuView menu = weatherPager.menu;
			if (menu != null) {
				OverlayHolder overlayHolder = menu.overlayHolder;
				if (overlayHolder != null) {
					overlayHolder.resourceProvider = null;
					overlayHolder.container = null;
					overlayHolder.manager = null;
					OverlayController controller = overlayHolder.overlayController;
					if (controller != null) {
						controller.removeOverlay();
						controller.holder = null;
						overlayHolder.overlayController = null;
					}
					menu.overlayHolder = null;
				}

				SettingsPanel settingsPanel = menu.settingsPanel;
				if (settingsPanel != null) {
					SwitchDrawable switchDrawable = settingsPanel.switchDrawable;
					if (switchDrawable != null) {
						// Both switch bitmaps are recycled and their references cleared.
						SwitchDrawable.recycle(switchDrawable.checkedImage);
						switchDrawable.checkedImage = null;
						SwitchDrawable.recycle(switchDrawable.uncheckedImage);
						switchDrawable.uncheckedImage = null;
					}
				}
			}

			LocationBarView header = weatherPager.header;
			if (header != null) {
				TemperatureSensorHelper sensorHelper = header.sensorHelper;
				if (sensorHelper != null) {
					SensorEventListener listener = sensorHelper.listener;
					// Unregisters only if still registered, because onPause may already have done
					// so and reset the flag.
					if (listener != null && sensorHelper.registered) {
						sensorHelper.sensorManager.unregisterListener(listener);
						sensorHelper.registered = false;
					}
					sensorHelper.sensorManager = null;
					sensorHelper.sensor = null;
					sensorHelper.listener = null;
					header.sensorHelper = null;
				}
			}

			Handler handler = weatherPager.refreshHandler;
			if (handler != null) {
				// Removing the clock callbacks stops the ticker from running after the pager is
				// gone.
				handler.removeCallbacks(weatherPager.clockTicker);
				weatherPager.refreshHandler = null;
			}

			ArrayList<PageView> pages = weatherPager.pages;
			if (pages != null) {
				for (PageView pageView : pages) {
					pageView.detachContainer();
				}
			}

			weatherPager = null;
		}

		BannerAdView banner = bannerView;
		if (banner != null) {
			banner.destroy();
		}

		MoreAppsManager manager = menuManager;
		if (manager != null) {
			manager.context = null;
			manager.host = null;
			MoreAppsLoader request = manager.loader;
			if (request != null) {
				request.owner = null;
				request.listener = null;
				request.context = null;
				manager.loader = null;
			}
			menuManager = null;
		}

		if (mediaSession != null) {
			mediaSession.release();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (weatherPager != null) {
			boolean handled = false;

			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

				if (weatherPager.menu != null &&
						weatherPager.menu.backStack != null &&
						weatherPager.menu.backStack.size() > 0) {

					SettingsPage settingsItem = weatherPager.menu.backStack.peek();

					// ready works as a lock: it is cleared before sliding up one item and restored
					// by ReadyFlagSetter after 300 ms, so repeated presses cannot stack slides.
					if (settingsItem != null && settingsItem.pageList != null && settingsItem.ready) {
						settingsItem.ready = false;
						settingsItem.slideBy(-1);
						settingsItem.postDelayed(new ReadyFlagSetter(settingsItem), 300);
						handled = true;
					}
				}

				// The result is returned directly, so an unhandled up press is not passed to
				// super.
				return handled;
			}

			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

				if (weatherPager.menu != null &&
						weatherPager.menu.backStack != null &&
						weatherPager.menu.backStack.size() > 0) {

					SettingsPage settingsItem = weatherPager.menu.backStack.peek();

					// Sliding down also needs the page not to be animating and to have a divider
					// view.
					if (settingsItem != null && settingsItem.pageList != null && !settingsItem.animating &&
							settingsItem.dividerView != null && settingsItem.ready) {

						settingsItem.ready = false;
						settingsItem.slideBy(1);
						settingsItem.postDelayed(new ReadyFlagSetter(settingsItem), 300);
						handled = true;
					}
				}

				return handled;
			}

			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (weatherPager.menu != null &&
						weatherPager.menu.backStack != null &&
						weatherPager.menu.backStack.size() > 0) {

					SettingsPage settingsItem = weatherPager.menu.backStack.peek();
					if (settingsItem != null) {
						handled = settingsItem.confirm();
					}
				}

				return handled;
			}

			// Search is always consumed while a pager exists, even when it has no inner pager.
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				if (weatherPager.pager != null) {
					if (weatherPager.isOnAddLocation) {
						if (weatherPager.overlay != null && weatherPager.overlay.micButton != null) {
							weatherPager.overlay.micButton.performClick();
						}
					} else {
						weatherPager.pager.setCurrentItem(0);
						// After jumping to page 0 a RefreshRunnable is posted on the pager.
						weatherPager.post(new RefreshRunnable(weatherPager));
					}
				}
				return true;
			}

			if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				weatherPager.nextPage();
				return true;
			}

			if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
				weatherPager.previousPage();
				return true;
			}

			if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
				weatherPager.nextPage();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	@SuppressLint("NewApi")
	public void onPause() {

		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}

		if (mediaSession != null) {
			mediaSession.setActive(false);
		}

		dismissDialog();

		if (weatherPager != null && weatherPager.visible) {
			for (PageView pageView : weatherPager.pages) {
				if (pageView.active) {
					weatherPager.hidePage(pageView, true);
					// Active pages are hidden first and only then have their animation stopped.
					if (pageView.animating) {
						pageView.stopAnimating();
					}
				}
			}

			SideMenuView menu = weatherPager.menu;
			if (menu != null) {
				OverlayHolder overlayHolder = menu.overlayHolder;

				if (overlayHolder != null) {
					OverlayController controller = overlayHolder.overlayController;

					if (controller != null) {
						MoreAppsView overlay = controller.overlay;

						if (overlay != null && overlay.loaded) {
							OverlayHolder config = overlay.config;
							if (config != null) {
								// The more-apps listener is cleared so a load finishing after
								// pause does not call back into the overlay.
								config.getMoreApps().listener = null;
							}

							overlay.removeLoadingBar();
							overlay.loaded = false;
						}

						controller.pendingDismiss = false;
					}

					overlayHolder.shown = false;
				}
			}

			AddLocationView addLocationView = weatherPager.overlay;
			if (addLocationView != null) {
				LocationSearchView inputField = addLocationView.inputField;
				if (inputField != null) {
					inputField.hideKeyboard();
				}
			}

			LocationBarView header = weatherPager.header;
			if (header != null) {
				TemperatureSensorHelper sensorHelper = header.sensorHelper;
				if (sensorHelper != null) {
					SensorManager sensorManager = sensorHelper.sensorManager;
					if (sensorManager != null) {
						SensorEventListener listener = sensorHelper.listener;
						// The sensor is unregistered only while registered; the flag is reset so
						// onDestroy does not unregister it again.
						if (listener != null && sensorHelper.registered) {
							sensorManager.unregisterListener(listener);
							sensorHelper.registered = false;
						}
					}
				}
			}

			// visible is reset only inside this branch, so a pager whose clock was not started
			// stays marked visible.
			if (weatherPager.clockStarted) {
				weatherPager.clockStarted = false;
				if (weatherPager.refreshHandler != null) {
					weatherPager.refreshHandler.removeCallbacks(weatherPager.clockTicker);
				}
				weatherPager.visible = false;
			}
		}

		// Cleared after the pause work; consent form callbacks arriving from now on are deferred
		// to onResume.
		screenResumed = false;
		super.onPause();
	}

	/**
	 * Any earlier error dialog is dismissed first, so at most one stays open; the flag picks the
	 * location_error_m_exists message over location_error.
	 */
	public final void showErrorDialog(boolean useServiceError) {
		if (errorDialog != null) {
			errorDialog.dismiss();
		}

		AlertDialog.Builder errDb = new AlertDialog.Builder(this);
		errDb.setTitle(R.string.error);
		errDb.setMessage(useServiceError ? R.string.location_error_m_exists : R.string.location_error);
		errDb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				errorDialog = null;
			}
		});
		errorDialog = errDb.show();
	}

	@Override
	@SuppressLint("NewApi")
	public void onResume() {
		super.onResume();

		// Set before the pager resumes and the consent form is handled, since both depend on it.
		screenResumed = true;

		if (mediaSession != null) {
			mediaSession.setActive(true);
		}

		if (weatherPager != null && !weatherPager.visible) {
			weatherPager.onResumeContent();
		}

		// A form that became ready while paused takes priority; otherwise a pending consent
		// request is resumed.
		if (showFormOnResume && consentForm != null) {
			showFormOnResume = false;
			consentForm.h();
		} else if (consentPending) {
			requestConsentInfo();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// Asked once per instance and only on Android 9 and above.
			if (!permissionRequested) {
				permissionRequested = true;
				requestPermissions(new String[]{Manifest.permission.FOREGROUND_SERVICE}, 2874353);
			}
		}

		// skipResumeQuery suppresses exactly one resume-time purchase query and is then cleared;
		// otherwise purchases are queried only when queryOnResume is set.
		BillingHelper store = inAppManager.store;
		if (store.ready) {
			InAppPlay inAppPlay = (InAppPlay) store.backend;
			if (inAppPlay.skipResumeQuery) {
				inAppPlay.skipResumeQuery = false;
			} else {
				if (inAppPlay.queryOnResume) {
					inAppPlay.queryPurchases(true, false);
				}
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onStart() {
		super.onStart();

		// The static Admob flag limits this setup to once per process, not per activity.
		if (!Admob.initialized) {
			String adsAppId;
			try {
				ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = ai.metaData;
				adsAppId = bundle.getString("com.google.android.gms.ads.APPLICATION_ID");
			} catch (Exception e) {
				// A missing application id or metadata bundle ends in an unchecked exception
				// during onStart.
				throw new RuntimeException(e);
			}

			// Mobile Ads SDK initialization
			rj2 settingManager = rj2.d();
			// The lock plus the two flag checks let only one thread enter the setup block, and the
			// first flag is set before any work starts.
			synchronized (settingManager.b) {
				if (!settingManager.d && !settingManager.e) {
					settingManager.d = true;
					try {
						if (oa.b == null) {
							oa.b = new oa();
						}
						oa.b.a(this, adsAppId);
						settingManager.c(this);
						settingManager.c_4.Q2(new ua());
						settingManager.c_4.I0();
						ki2 adsManager = settingManager.c_4;
						Runnable runnable = () -> settingManager.a(this);
						adsManager.Q6(adsAppId, new c.c.b.a.d.b_2<>(runnable));
						l0.a(this);
						b0<Boolean> flag = l0.a3;
						if (!dh2.j.f.a(flag).booleanValue() && !settingManager.b().endsWith("0")) {
							j.X2("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
							settingManager.h = new sj2(settingManager);
						}
					} catch (RemoteException e) {
						j.M2("MobileAdsSettingManager initialization failed", e);
					}
				}
			}
			Admob.initialized = true;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void attachPanel(RelativeLayout panel) {
		bannerView = new PausableBannerView(this, AdUnits.BANNER_UNIT);
		bannerView.setPaused(inAppManager.subscribed, isPortraitMode());

		boolean hasAds = !bannerView.paused && bannerView.hasAds;

		if (hasAds) {
			if (consentSet) {
				bannerView.setConsentNPA(consentNpa);
			}
		} else {
			bannerView.destroy();
			bannerView = null;
		}

		weatherPager = new HomePagerLayout(this);
		weatherPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// The pager starts invisible and is added to the panel.
		weatherPager.setVisibility(View.INVISIBLE);
		panel.addView(weatherPager);

		// If onResume already ran, the pager missed that call, so its content is resumed here
		// directly.
		if (screenResumed) {
			if (!weatherPager.visible) {
				weatherPager.onResumeContent();
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void initServices()
	{
		// AppFlags is initialized first because every size, density and device check below reads
		// it.
		AppFlags.init(this);

		inAppManager = new SubscriptionManager(this, this);

		UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
		if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
			isTv = true;
		}

		isLargeScreen = AppFlags.screenSize >= 4;

		// pixels goes to UiHelper and stays 0 when no case matches.
		int pxSum = AppFlags.screenWidth + AppFlags.screenHeight;
		int pixels = 0;

		// Example: size class 1 at density 240 with width plus height at most 640 gives 160,
		// density 213 gives 135, and any larger sum gives 0.
		if (AppFlags.screenSize == 1) {
			if (AppFlags.density
					== 240 && pxSum <= 640) {
				pixels = 160;
			} else if (AppFlags.density == 213
					&& pxSum <= 640) {

				pixels = 135;
			}
		} else if (
				AppFlags.screenSize == 3
						&& !AppFlags.isTablet) {

			pixels = (int) ((double) AppFlags.density * 1.4);
		} else if (
				AppFlags.screenSize == 4
						&& !AppFlags.isTablet) {

			// Example: a non-tablet with size class 4 at density 320 gives (int)(320 * 1.25) =
			// 400.
			pixels = (int) ((double) AppFlags.density * 1.25);
		}

		// Checked last, so a watch overrides the earlier cases; density 240 gives 144.
		if (AppFlags.isWatch) {
			pixels = (int) ((double) AppFlags.density * 0.6);
		}

		uiHelper = new UiHelper(this, pixels);

		// API 5 and above gets a 32-bit RGBA window; older versions only add dithering.
		if (DeviceInfo.getSdkInt() >= Build.VERSION_CODES.ECLAIR) {
			getWindow().setFormat(PixelFormat.RGBA_8888);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		}

		// The media session exists only on API 21 and above; onDestroy releases it and the pause
		// and resume callbacks toggle it.
		if (isLollipopOrLater()) {

			mediaSession = new MediaSession(this, "mS");
			mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);

			// Only fast-forward is handled here and it moves the pager to the next page.
			mediaSession.setCallback(new MediaSession.Callback() {
				@Override
				public void onFastForward() {
					if (weatherPager != null) {
						weatherPager.nextPage();
					}
					super.onFastForward();
				}
			});
		}

		interstitialManager = new PausableInterstitialManager(this, AdUnits.INTERSTITIAL_UNIT, this);
		// Subscribers get a paused interstitial manager.
		interstitialManager.paused = inAppManager.subscribed;

		boolean hasAds = !interstitialManager.paused && interstitialManager.enabled;

		if (hasAds) {
			if (consentSet) {
				interstitialManager.setConsentNPA(this, consentNpa);
			}
		} else {
			// When interstitials are off, the current ad adapter is cleaned up, the manager is
			// stopped and its links cleared before the field is set to null.
			PausableInterstitialManager timer = interstitialManager;
			if (timer.enabled) {
				InterstitialAd provider;
				if (timer.enabled && !timer.stopped) {
					provider = timer.getAdapter(timer.adUnits[timer.adIndex]);
				} else {
					provider = null;
				}
				if (provider != null) {
					provider.cleanup();
				}
				timer.stopped = true;
				timer.activity = null;
				timer.adCache = null;
				timer.listener = null;
			}
			interstitialManager = null;
		}

		menuManager = new MoreAppsManager(this);
		// The tablet flag is passed to the loader as 1 or 0.
		int tablet = AppFlags.isTablet ? 1 : 0;
		menuManager.host = this;
		menuManager.getLoader(tablet);

		if (DeviceInfo.getSdkInt() >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	public void showLocationError(boolean visible) {
		dismissDialog();

		if (visible) {
			showErrorDialog(false);
		}
	}

	@Override
	public void setItems(SparseArray<DBItem> sparseArray) {
		if (weatherPager != null) {
			weatherPager.dbItems = sparseArray;
			weatherPager.header.locations = sparseArray;

			for (PageView pageView : weatherPager.pages) {
				pageView.restoreItems(sparseArray);
			}

			if (weatherPager.overlay != null && weatherPager.isOnAddLocation) {
				weatherPager.onBackPressed();
			}
		}
	}
}
