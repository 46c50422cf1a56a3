package app.main;

import ads.mediation.AdUnit;

// Ad networks tried in order for the two placements (AdMob's published test unit ids)
public class AdUnits {
	public static final AdUnit[] BANNER_UNIT = {new AdUnit(1, "ca-app-pub-3940256099942544/6300978111")};
	public static final AdUnit[] INTERSTITIAL_UNIT = {new AdUnit(1, "ca-app-pub-3940256099942544/1033173712"), new AdUnit(9, "applovin")};
}
