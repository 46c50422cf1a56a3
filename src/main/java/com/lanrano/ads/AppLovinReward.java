/*
 * Wraps an AppLovin incentivized interstitial and acts as its own load listener, so every preload
 * result goes straight to the InterstitialManager. show passes a reward listener and a display
 * listener that share callbackHandled, so the end of the ad produces one notifyResult(false,
 * reward), where reward is 1 only after userRewardVerified.
 */
package com.lanrano.ads;

import android.app.Activity;

import ads.mediation.AdUnit;
import ads.mediation.AdNetworkView;
import ads.mediation.InterstitialAd;
import ads.mediation.InterstitialManager;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinPrivacySettings;

import java.util.Map;

public class AppLovinReward extends InterstitialAd implements AppLovinAdLoadListener
 {
  public AppLovinIncentivizedInterstitial incentivizedAd = null;
  /**
   * Set by whichever closing callback runs first during a show; reset before each show.
   */
  public boolean callbackHandled = false;

  public AppLovinReward(AdUnit adUnit, InterstitialManager manager)
   {
    super(adUnit, manager);
   }

  @Override
  public boolean isReady(Activity activity)
   {
    return AdNetworkView.getOSVersion() >= 14;
   }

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

  @Override
  public void load(Activity activity)
   {
    // The ad object is created once and reused; each load call preloads again with this object as
    // listener.
    if(incentivizedAd == null)
     incentivizedAd = AppLovinIncentivizedInterstitial.create(activity);

    incentivizedAd.preload(this);
   }

  @Override
  public void cleanup()
   {
    if(incentivizedAd != null)
     {
      // Dismissed before the reference is cleared, so the next load creates a fresh object.
      incentivizedAd.dismiss();
      incentivizedAd = null;
     }
   }

  @Override
  public void setConsentNPA(Activity activity, boolean nonPersonalized)
   {
    this.consentNPA = nonPersonalized;
    AppLovinPrivacySettings.setHasUserConsent(!nonPersonalized, activity);
   }

  @Override
  public void show(Activity activity)
   {
    // load must have run first, since incentivizedAd is used without a null check; an ad that is
    // not ready gives notifyResult(false, 0).
    if(incentivizedAd.isAdReadyToDisplay())
     {
      // only the first closing callback reports the result
      callbackHandled = false;
      incentivizedAd.show(activity, new AppLovinAdRewardListener()
       {
        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd)
         {
          if(!callbackHandled)
           {
            callbackHandled = true;
            notifyResult(false, 0);
           }
         }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map)
         {
          if(!callbackHandled)
           {
            callbackHandled = true;
            notifyResult(false, 0);
           }
         }

        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map)
         {
          if(!callbackHandled)
           {
            callbackHandled = true;
            // This is the only path that reports 1. Example: verified then adHidden gives
            // notifyResult(false, 1) once, while adHidden alone gives notifyResult(false, 0).
            notifyResult(false, 1);
           }
         }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map)
         {
          if(!callbackHandled)
           {
            callbackHandled = true;
            notifyResult(false, 0);
           }
         }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int i)
         {
          if(!callbackHandled)
           {
            callbackHandled = true;
            notifyResult(false, 0);
           }
         }
       }, null, new AppLovinAdDisplayListener()
      {
       @Override
       public void adDisplayed(AppLovinAd ad)
        {
         // adDisplayed neither checks nor sets callbackHandled, so it reports the start without
         // blocking the closing report.
         notifyResult(true, 0);
        }

       @Override
       public void adHidden(AppLovinAd ad)
        {
         if(!callbackHandled)
          {
           callbackHandled = true;
           notifyResult(false, 0);
          }
        }
      });
     }
    else
     notifyResult(false, 0);
   }
 }
