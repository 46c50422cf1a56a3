/*
 * Wraps an AppLovin interstitial dialog. load creates the dialog with its display and load
 * listeners once, then reports current readiness to the InterstitialManager; show displays the
 * dialog if it is ready. adDisplayed maps to notifyResult(true, 0) and adHidden to
 * notifyResult(false, 0). setConsentNPA forwards the consent choice to AppLovin privacy settings.
 */
package com.lanrano.ads;

import android.app.Activity;

import ads.mediation.AdUnit;
import ads.mediation.AdNetworkView;
import ads.mediation.InterstitialAd;
import ads.mediation.InterstitialManager;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInt extends InterstitialAd
 {
  public AppLovinInterstitialAdDialog interstitialDialog = null;

  public AppLovinInt(AdUnit adUnit, InterstitialManager manager)
   {
    super(adUnit, manager);
   }

  @Override
  public boolean isReady(Activity activity)
   {
    return AdNetworkView.getOSVersion() >= 14;
   }

  @Override
  public void load(Activity activity)
   {
    // Unlike the Admob classes, no initialization check is made before creating the dialog.
    if(interstitialDialog == null)
     {
      interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
      interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener()
      {
       @Override
       public void adDisplayed(AppLovinAd appLovinAd)
        {
         notifyResult(true, 0);
        }

       @Override
       public void adHidden(AppLovinAd appLovinAd)
        {
         notifyResult(false, 0);
        }
      });

      interstitialDialog.setAdLoadListener(new AppLovinAdLoadListener()
      {
       @Override
       public void adReceived(AppLovinAd appLovinAd)
        {
         manager.notifyLoaded(true);
        }

       @Override
       public void failedToReceiveAd(int errorCode)
        {
         manager.notifyLoaded(false);
        }
      });
     }

    // The result reported here comes only from the dialog's readiness at this moment; this method
    // issues no load request.
    if(interstitialDialog.isAdReadyToDisplay())
     manager.notifyLoaded(true);
    else
     manager.notifyLoaded(false);
   }

  @Override
  public void show(Activity activity)
   {
    if(interstitialDialog.isAdReadyToDisplay())
     interstitialDialog.show();
    else
     notifyResult(false, 0);
   }

  @Override
  public void cleanup()
   {
    // Only the reference is dropped; the next load builds a new dialog and listeners.
    interstitialDialog = null;
   }

  @Override
  public void setConsentNPA(Activity activity, boolean nonPersonalized)
   {
    this.consentNPA = nonPersonalized;
    // Consent is the inverse of the flag: nonPersonalized true sends false.
    AppLovinPrivacySettings.setHasUserConsent(!nonPersonalized, activity);
   }
 }
