/*
 * Shows an ad view as a child of this view and posts a single load outcome to the Handler. loadAd
 * builds the view, its listener and a request, then posts ACTION_READY or ACTION_FAILED. pause and
 * release reach the remote object behind adView. The static initialized flag must be true before
 * loadAd.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.FrameLayout;

import ads.mediation.AdNetworkView;
import ads.mediation.AdUnit;
import ads.mediation.BannerHandler;

import c.c.b.a.a.b_2;
import c.c.b.a.a.d;
import c.c.b.a.a.g;
import c.c.b.a.a.i;
import c.c.b.a.c.j;
import c.c.b.a.f.a.mj2;
import c.c.b.a.f.a.vh2;

import com.google.ads.mediation.admob.AdMobAdapter;

public class Admob extends AdNetworkView
 {
  public static boolean initialized  = false;
  public         g               adView       = null;

  public Admob(Context context, AdUnit adUnit, Handler handler)
   {
    super(context, adUnit, handler);
   }



  public static void checkInitialized()
   {
    if(!initialized)
     throw new RuntimeException("Admob is not initialized. Call Admob::initialize()");
   }

  @Override
  public boolean isAvailable()
   {
    // Depends only on the reported OS version, not on load state: any value of 14 or more counts
    // as available.
    return getOSVersion() >= 14;
   }

  @Override
  public void loadAd(boolean nonPersonalized)
   {
    setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    // This runs outside the try block, so when Admob is uninitialized the RuntimeException reaches
    // the caller and no handler message is sent.
    checkInitialized();


    try
     {
      // The context must be an Activity; a ClassCastException here is caught below and reported as
      // ACTION_FAILED.
      adView = new g((Activity) getContext());
      adView.setAdSize(c.c.b.a.a.e.h);
      adView.setAdUnitId(adUnit.name);

      // the result is reported to the handler only once
      adView.setAdListener(new b_2()
      {
       @Override
       public void g(int errorCode)
        {
         if(!resultSent)
          {
           resultSent = true;
           handler.sendEmptyMessage(BannerHandler.ACTION_FAILED);
          }
        }

       @Override
       public void u()
        {
         if(!resultSent)
          {
           resultSent = true;
           handler.sendEmptyMessage(BannerHandler.ACTION_READY);
          }
        }
      });

      addView(adView);
      d.a_2 builder = new d.a_2();

      builder.a.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
      builder.a.d.add("1891C0BDD8580ED628A0964E462A8062");
      builder.a.d.add("9DEB448E71D1DA53B887703507047ECF");
      builder.a.d.add("FC30CDDB5D90D4F83C0C55CE2C64F769");

      // With nonPersonalized true, a Bundle holding npa=1 is registered for AdMobAdapter;
      // otherwise the request carries no such extras.
      if(nonPersonalized)
       {
        Bundle extras = new Bundle();

        extras.putString("npa", "1");
        builder.a(AdMobAdapter.class, extras);
       }

      adView.a(new d(builder));
     }
    catch(Exception e)
     {
      // The guard stops a second report if a listener callback already posted a result before the
      // exception.
      if(!resultSent)
       {
        resultSent = true;
        handler.sendEmptyMessage(BannerHandler.ACTION_FAILED);
       }
     }
   }

  @Override
  public void pause()
   {
    i view = this.adView;

    if(view != null)
     {
      mj2 adManager = view.a;

      try
       {
        vh2 remoteAd = adManager.h;

        if(remoteAd != null)
         remoteAd.pause();
       }
      catch(RemoteException e)
       {
        j.T2("#007 Could not call remote method.", e);
       }
     }
   }

  @Override
  public void release()
   {
    if(adView != null)
    {
     try
      {
       // Any exception from removeView is ignored so the listener detach and remote destroy below
       // still run.
       this.removeView(adView);
      }
     catch(Exception e)
      {
      }

     adView.setAdListener(null);
     mj2 adManager = adView.a;

     try
      {
       vh2 remoteAd = adManager.h;

       if(remoteAd != null)
        remoteAd.destroy();
      }
     catch(RemoteException e)
      {
       j.T2("#007 Could not call remote method.", e);
      }

     // Clearing the field last turns a second release, or a later pause, into a no-op, since both
     // test adView for null.
     adView = null;
    }
   }
 }
