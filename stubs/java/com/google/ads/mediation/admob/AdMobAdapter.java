// Stand-in for the Google Mobile Ads SDK: the AdMob mediation adapter; its class name keys the network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
