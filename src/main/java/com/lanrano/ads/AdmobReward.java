/*
 * Drives a rewarded ad through the same SDK as Admob, reaching the remote object in rewardedAd.a
 * only while holding rewardedAd.c. load creates the ad and registers one listener the first time,
 * then sends a fresh request on each call. show checks the loaded state and displays. cleanup
 * detaches the listener, passes the stored activity to the remote object and drops both
 * references. The listener's x0 override sets rewardEarned, and its l0 override reports that flag
 * as the second notifyResult argument.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import ads.mediation.AdUnit;
import ads.mediation.AdNetworkView;
import ads.mediation.InterstitialAd;
import ads.mediation.InterstitialManager;

import c.c.b.a.a.a0.b_2;
import c.c.b.a.c.j;
import c.c.b.a.f.a.ah;
import c.c.b.a.f.a.fg2;
import c.c.b.a.f.a.gg2;
import c.c.b.a.f.a.hh;
import c.c.b.a.f.a.jh;
import c.c.b.a.f.a.kj2;
import c.c.b.a.f.a.mh;
import c.c.b.a.f.a.nj2;
import c.c.b.a.f.a.oh;
import c.c.b.a.f.a.rj2;

import com.google.ads.mediation.admob.AdMobAdapter;

public class AdmobReward extends InterstitialAd
 {
  public oh rewardedAd = null;
  public Activity activity = null;
  /**
   * Reset by show and after each l0 report, so one x0 affects only the next l0 report.
   */
  public boolean rewardEarned = false;

  public AdmobReward(AdUnit adUnit, InterstitialManager manager)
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
    Admob.checkInitialized();

    if(rewardedAd == null)
     {
      this.activity = activity;
      oh ad = rj2.d().a(activity);
      rewardedAd = ad;

      b_2 listener = new b_2()
      {
       @Override
       public void n0()
        {
         notifyResult(true, 0);
        }

       @Override
       public void G(){}

       @Override
       public void I(){}

       @Override
       public void l0()
        {
         // Example: x0 then l0 gives notifyResult(false, 1); l0 alone gives notifyResult(false,
         // 0).
         notifyResult(false, (rewardEarned ? 1 : 0));
         rewardEarned = false;
        }

       @Override
       public void w0()
        {
         manager.notifyLoaded(true);
        }

       @Override
       public void h0(int errorCode)
        {
         manager.notifyLoaded(false);
        }

       @Override
       public void m0(){}

       @Override
       public void x0(hh item)
        {
         rewardEarned = true;
        }
      };

      // Every access to ad.a and ad.d in this class happens under ad.c, so load, show and cleanup
      // share this lock object.
      synchronized(ad.c)
       {
        jh listenerHolder = ad.d;
        listenerHolder.a = listener;
        ah remoteAd = ad.a;

        if(remoteAd != null)
         {
          try
           {
            // If ad.a is null, the listener is only stored in ad.d.a and is not passed to the
            // remote object.
            remoteAd.T(listenerHolder);
           }
          catch(RemoteException e)
           {
            j.T2("#007 Could not call remote method.", e);
           }
         }
       }
     }

    nj2 builder = new nj2();

    builder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
    builder.d.add("1891C0BDD8580ED628A0964E462A8062");
    builder.d.add("685B5BFCCCB526D793491515428EECBC");
    builder.d.add("9DEB448E71D1DA53B887703507047ECF");
    builder.d.add("48FA0C4144080D02FCF47B04928753A2");
    builder.d.add("234A2301FB7E6AB461F07CE386C7FBE0");

    if(consentNPA)
     {
      Bundle extras = new Bundle();

      extras.putString("npa", "1");
      builder.b.putBundle(AdMobAdapter.class.getName(), extras);

      if(AdMobAdapter.class.equals(AdMobAdapter.class) && extras.getBoolean("_emulatorLiveAds"))
       builder.d.remove("B3EEABB8EE11C2BE770B684D95219ECB");
     }

    oh ad = rewardedAd;
    String adUnitId = adUnit.name;
    kj2 request = new kj2(builder);

    // With no remote object, no request is sent and this method leads to no notifyLoaded call.
    synchronized(ad.c)
     {
      ah remoteAd = ad.a;

      if(remoteAd != null)
       {
        try
         {
          fg2 requestParcel = gg2.a(ad.b, request);
          remoteAd.R6(new mh(requestParcel, adUnitId));
         }
        catch(RemoteException e)
         {
          j.T2("#007 Could not call remote method.", e);
         }
       }
     }
   }

  @Override
  public void show(Activity activity)
   {
    // Cleared before showing so an x0 from before this show is not counted.
    rewardEarned = false;
    oh ad = rewardedAd;

    if(ad != null)
     {
      boolean loaded = false;

      synchronized(ad.c)
       {
        ah remoteAd = ad.a;

        if(remoteAd != null)
         {
          try
           {
            loaded = remoteAd.K0();
           }
          catch(RemoteException e)
           {
            j.T2("#007 Could not call remote method.", e);
           }
         }
       }

      // The loaded check and the show call take the lock separately, so ad.a is read again before
      // showing.
      if(loaded)
       {
        synchronized(ad.c)
         {
          ah remoteAd = ad.a;

          if(remoteAd != null)
           {
            try
             {
              remoteAd.show();
             }
            catch(RemoteException e)
             {
              j.T2("#007 Could not call remote method.", e);
             }
           }
         }

        // Returning here skips the failure report; every other path, including a null rewardedAd,
        // ends in notifyResult(false, 0).
        return;
       }
     }

    notifyResult(false, 0);
   }

  @Override
  public void cleanup()
   {
    oh ad = rewardedAd;

    if(ad != null)
     {
      Activity context = this.activity;

      synchronized(ad.c)
       {
        ad.d.a = null;
        ah remoteAd = ad.a;

        if(remoteAd != null)
         {
          try
           {
            remoteAd.a6(new c.c.b.a.d.b_2<>(context));
           }
          catch(RemoteException e)
           {
            j.T2("#007 Could not call remote method.", e);
           }
         }
       }

      // With rewardedAd null, the next load creates a new ad and registers a new listener.
      rewardedAd = null;
     }

    activity = null;
   }
 }
