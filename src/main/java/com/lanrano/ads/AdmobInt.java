/*
 * Loads and shows a full-screen ad through the same SDK as Admob, sending load outcomes to the
 * InterstitialManager and show outcomes through notifyResult. load creates the ad object and its
 * listener once and sends a new request on every call. show checks the remote object's loaded
 * state before displaying.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import ads.mediation.AdUnit;
import ads.mediation.AdNetworkView;
import ads.mediation.InterstitialAd;
import ads.mediation.InterstitialManager;

import c.c.b.a.a.b_2;
import c.c.b.a.a.d;
import c.c.b.a.a.k;
import c.c.b.a.c.j;
import c.c.b.a.f.a.oj2;
import c.c.b.a.f.a.vh2;

import com.google.ads.mediation.admob.AdMobAdapter;

public class AdmobInt extends InterstitialAd
 {
  public k interstitialAd = null;

  public AdmobInt(AdUnit adUnit, InterstitialManager manager)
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

    // The ad object and listener are kept across loads; only the request below is rebuilt each
    // time.
    if(interstitialAd == null)
     {
      interstitialAd = new k(activity);
      interstitialAd.c(adUnit.name);

      interstitialAd.b(new b_2()
      {
       @Override
       public void u()
        {
         manager.notifyLoaded(true);
        }

       @Override
       public void g(int errorCode)
        {
         manager.notifyLoaded(false);
        }

       @Override
       public void y()
        {
         notifyResult(true, 0);
        }

       @Override
       public void e()
        {
         notifyResult(false, 0);
        }
      });
     }

    d.a_2 builder = new d.a_2();

    builder.a.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
    builder.a.d.add("1891C0BDD8580ED628A0964E462A8062");
    builder.a.d.add("685B5BFCCCB526D793491515428EECBC");
    builder.a.d.add("9DEB448E71D1DA53B887703507047ECF");
    builder.a.d.add("48FA0C4144080D02FCF47B04928753A2");
    builder.a.d.add("234A2301FB7E6AB461F07CE386C7FBE0");

    // consentNPA comes from the base class; when true, npa=1 extras are attached for AdMobAdapter.
    if(consentNPA)
     {
      Bundle extras = new Bundle();

      extras.putString("npa", "1");
      builder.a(AdMobAdapter.class, extras);
     }

    interstitialAd.a(new d(builder));
   }

  @Override
  public void show(Activity activity)
   {
    // load must have run first, since interstitialAd is read without a null check.
    oj2 adManager = interstitialAd.a;
    boolean loaded;

    try
     {
      vh2 remoteAd = adManager.e;

      if(remoteAd != null)
       loaded = remoteAd.r0();
      else
       loaded = false;
     }
    catch(RemoteException e)
     {
      j.T2("#007 Could not call remote method.", e);
      // A RemoteException or a null remote object counts as not loaded, so the else branch still
      // gives the manager a closing notifyResult(false, 0).
      loaded = false;
     }

    if(loaded)
     interstitialAd.e();
    else
     notifyResult(false, 0);
   }
 }
