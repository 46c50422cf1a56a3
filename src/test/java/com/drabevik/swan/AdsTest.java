/*
 * Drives WeatherActivity2 under Robolectric to check the ad and billing paths. These cover the
 * banner's load, its hiding behind open panels and its timed refresh, and the interstitial shown
 * from menu item 2 at most once per 30 minutes. They also cover consent that switches requests to
 * non-personalized, a subscription that removes both kinds of ad, and the review flow over four
 * starts. Static fields on ConsentInformation, ConsentForm, d and c_2 are shared by every test, so
 * resetStandIns restores them around each one. Tests that expect a banner store LONDON first,
 * since with no location nothing is added to bottomLayout.
 */
package com.drabevik.swan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import ads.mediation.BannerHandler;

import app.billing.PausableInterstitialManager;
import app.billing.PausableBannerView;

import c.a.a.a.d;
import c.c.b.b.a.f.c_2;

import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.lanrano.ads.Admob;
import com.lanrano.ads.AdmobInt;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Banner, interstitial, consent, the remove-ads subscription and the review request, driven through WeatherActivity2. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends ScreenTestBase {
	/**
	 * Runs both before and after each test, so a test that changes these statics, or fails midway,
	 * cannot leak them into the next one. The defaults are: not in or unknown to the EEA, unknown
	 * consent, a form that answers non-personalized, no test purchase and c_2.launched at zero.
	 */
	@Before
	@After
	public void resetStandIns() {
		ConsentInformation.inEeaOrUnknown = false;
		ConsentInformation.consentStatus = ConsentStatus.UNKNOWN;
		ConsentForm.answer = ConsentStatus.NON_PERSONALIZED;
		d.setTestPurchase(null);
		c_2.launched = 0;
	}

	/**
	 * Each call builds a new activity instance from an empty intent; the consent and review tests
	 * call it repeatedly to act as later app starts.
	 */
	WeatherActivity2 start() {
		return launch(WeatherActivity2.class, new Intent()).get();
	}

	/** Opens the side menu with the header's menu button and taps its item. */
	static void menuItem(WeatherActivity2 a, int id) {
		a.weatherPager.header.menuButton.performClick();
		settle();
		a.weatherPager.menu.findViewById(id).performClick();
		settle();
	}

	static void back(WeatherActivity2 a) {
		a.onBackPressed();
		settle();
	}

	/**
	 * Digs the extras bundle for the AdMob adapter out of the banner's ad request. Null means no
	 * extras were sent, while a bundle whose npa is "1" marks a non-personalized request.
	 */
	static Bundle npaExtras(PausableBannerView banner) {
		return ((Admob) banner.adView).adView.request.a.a.b.getBundle(AdMobAdapter.class.getName());
	}

	@Test
	public void bannerShowsAfterConsentAndHidesWhileAPanelIsOpen() throws Exception {
		store(LONDON);
		WeatherActivity2 a = start();
		PausableBannerView banner = a.bannerView;
		assertTrue(a.consentSet);
		assertSame(a.bottomLayout, banner.getParent());
		Admob admob = (Admob) banner.adView;
		assertTrue(banner.shown);
		assertSame(banner, admob.getParent());
		assertEquals(View.VISIBLE, admob.getVisibility());
		assertTrue(admob.adView.a.h.loaded);
		assertNull(npaExtras(banner));

		// Menu item 1 opens the settings panel. While it covers the screen the banner is not shown
		// and its view is GONE, and going back makes it visible again.
		menuItem(a, 1);
		assertNotNull(a.weatherPager.menu.settingsPanel);
		assertFalse(banner.shown);
		assertEquals(View.GONE, admob.getVisibility());
		back(a);
		assertTrue(banner.shown);
		assertEquals(View.VISIBLE, admob.getVisibility());
	}

	@Test
	public void bannerRefreshLoadsTheNextAd() throws Exception {
		store(LONDON);
		WeatherActivity2 a = start();
		PausableBannerView banner = a.bannerView;
		Admob old = (Admob) banner.adView;
		// With a 60 s interval, idling the main looper that long fires the refresh, which swaps in
		// a new Admob view. The handler must already hold the next ACTION_REFRESH so the cycle
		// keeps going.
		banner.startRefresh(60000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		settle();
		assertNotSame(old, banner.adView);
		assertTrue(banner.shown);
		assertSame(banner, banner.adView.getParent());
		assertEquals(View.VISIBLE, banner.adView.getVisibility());
		assertTrue(banner.handler.hasMessages(BannerHandler.ACTION_REFRESH));
	}

	@Test
	public void noLocationsNoBannerAndNoConsentRequest() throws Exception {
		// With no stored location nothing goes into bottomLayout and consent is never requested.
		WeatherActivity2 a = start();
		assertEquals(0, a.bottomLayout.getChildCount());
		assertFalse(a.consentPending);
		assertFalse(a.bannerView.shown);
	}

	@Test
	public void interstitialOnOurAppsNotAgainWithin30Minutes() throws Exception {
		store(LONDON);
		WeatherActivity2 a = start();
		PausableInterstitialManager t = a.interstitialManager;
		AdmobInt admob = (AdmobInt) t.getAdapter(t.adUnits[0]);
		SharedPreferences prefs = a.getSharedPreferences("com.drabevik.maui", 0);
		menuItem(a, 2); // the first open only stores a time
		assertNotNull(a.weatherPager.menu.overlayHolder.overlayController.overlay);
		// After the first open the stored time is 0, not the -1 default, so the key was written
		// even though no interstitial was loaded.
		assertEquals(0, prefs.getLong("com.drabevik.maui.lt", -1));
		assertNull(admob.interstitialAd);
		back(a);
		// The second open finds a last-shown time far in the past, so it shows the ad once and
		// stores the current time.
		menuItem(a, 2);
		assertEquals(1, admob.interstitialAd.shows);
		long shownAt = prefs.getLong("com.drabevik.maui.lt", -1);
		assertTrue(System.currentTimeMillis() - shownAt < 60000);
		back(a);
		// A third open within 30 minutes still opens the overlay but neither shows the ad nor
		// changes the stored time.
		menuItem(a, 2);
		assertNotNull(a.weatherPager.menu.overlayHolder.overlayController.overlay);
		assertEquals(1, admob.interstitialAd.shows);
		assertEquals(shownAt, prefs.getLong("com.drabevik.maui.lt", -1));
		back(a);
		// Backdating the stored time by 31 minutes puts it past the 30-minute gap, so the next
		// open shows a second time.
		prefs.edit().putLong("com.drabevik.maui.lt", System.currentTimeMillis() - 31 * 60000).commit();
		menuItem(a, 2);
		assertEquals(2, admob.interstitialAd.shows);
	}

	@Test
	public void removeAdsListsBothProductsAndAPurchaseEndsUnpaid() throws Exception {
		store(LONDON);
		WeatherActivity2 a = start();
		// Menu item 5 opens the purchase panel, with the monthly and yearly product rows at
		// indexes 1 and 3, and the banner is hidden meanwhile. Tapping view 1 starts a purchase
		// that ends unowned. Nothing is left pending, subscribed and the subscr preference stay
		// false, and closing the panel brings back the banner and leaves interstitials unpaused.
		menuItem(a, 5);
		View panel = a.weatherPager.menu.purchasePanel;
		List<String> rows = texts(panel);
		assertTrue(rows.toString(), rows.get(1).startsWith("Monthly: com.macropich.swan.sub_monthly"));
		assertTrue(rows.toString(), rows.get(3).startsWith("Yearly: com.macropich.swan.sub_annual"));
		assertFalse(a.bannerView.shown);
		panel.findViewById(1).performClick();
		settle();
		assertFalse(a.inAppManager.store.purchasePending);
		assertFalse(a.inAppManager.subscribed);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("subscr", false));
		back(a);
		assertTrue(a.bannerView.shown);
		assertFalse(a.interstitialManager.paused);
	}

	@Test
	public void ownedPurchaseIsRestoredAtStartAndTheAdsGo() throws Exception {
		// A purchase set before launch is found at start-up, so the app is subscribed from the
		// outset. No banner view is ever made, and menu item 5 is absent. The interstitial is not
		// loaded even with a last-shown time of 1 ms, which would otherwise allow one.
		d.setTestPurchase(new Purchase("com.macropich.swan.sub_monthly", "token1", true));
		store(LONDON);
		WeatherActivity2 a = start();
		assertTrue(a.inAppManager.subscribed);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("subscr", false));
		assertNull(a.bannerView);
		assertEquals(0, a.bottomLayout.getChildCount());
		a.getSharedPreferences("com.drabevik.maui", 0).edit().putLong("com.drabevik.maui.lt", 1).commit();
		menuItem(a, 2);
		assertNull(a.weatherPager.menu.findViewById(5));
		PausableInterstitialManager t = a.interstitialManager;
		assertNull(((AdmobInt) t.getAdapter(t.adUnits[0])).interstitialAd);
	}

	@Test
	public void staleSubscriptionIsClearedAndTheBannerComesBack() throws Exception {
		store(LONDON);
		// A subscr flag left at true with no owned purchase is reset to false at start, and the
		// banner shows again.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("subscr", true).commit();
		WeatherActivity2 a = start();
		assertFalse(a.inAppManager.subscribed);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("subscr", true));
		assertTrue(a.bannerView.shown);
	}

	@Test
	public void consentInEeaShowsTheFormAndAsksNonPersonalizedAds() throws Exception {
		// In or possibly in the EEA, the first start shows the form, whose answer is stored in
		// consentStatus. The banner request then carries npa=1, and the interstitial manager gets
		// the same choice through consentNPA.
		ConsentInformation.inEeaOrUnknown = true;
		store(LONDON);
		WeatherActivity2 a = start();
		assertTrue(a.consentRequired);
		assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.consentStatus); // the form was shown and answered
		assertTrue(a.bannerView.shown);
		assertEquals("1", npaExtras(a.bannerView).getString("npa"));
		assertTrue(a.interstitialManager.consentNPA);
		// the next start uses the stored answer without the form
		ConsentForm.answer = ConsentStatus.PERSONALIZED;
		// Had the form been shown again it would answer PERSONALIZED, so a status still
		// NON_PERSONALIZED proves the stored answer was reused.
		a = start();
		assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.consentStatus);
		assertTrue(a.bannerView.shown);
		assertEquals("1", npaExtras(a.bannerView).getString("npa"));
	}

	@Test
	public void reviewFlowRunsOnTheThirdStartOnly() throws Exception {
		store(LONDON);
		// Expected rtn_rate and c_2.launched after each of four starts. rtn_rate goes 1, then 2,
		// then -1 on the third start, where the count becomes 1; the fourth start keeps -1 and
		// leaves the count at 1.
		int[] rate = {1, 2, -1, -1}, flows = {0, 0, 1, 1};
		for (int i = 0; i < 4; i++) {
			WeatherActivity2 a = start();
			assertEquals(rate[i], a.getNewVersionPrefs().getInt("rtn_rate", 0));
			assertEquals(flows[i], c_2.launched);
		}
	}
}
