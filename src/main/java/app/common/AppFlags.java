/*
 * Holds app-wide statics: build flags left at their declared values, and screen facts. The density
 * fields start from the system display metrics. init(Context) overwrites them and fills in the
 * rest from that context's display and configuration, so the other screen fields read zero or
 * false until init runs.
 */
package app.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Static screen facts measured by init(Context) from the display, dp to px, and the build flags (regular Play build). */
public class AppFlags {

	// build flags: the regular Play build
	public static boolean isDemoBuild, liteVersion, lockedVersion, isRestrictedBuild, isAmazonStore, fastLocation;
	public static boolean restoreFromUi = true, closeOnOutsideTouch = true;
	public static final boolean USE_KEYLINE = true;
	public static int versionCode;

	// screen facts
	public static int density = Resources.getSystem().getDisplayMetrics().densityDpi;
	public static float scale = Resources.getSystem().getDisplayMetrics().density;
	public static int screenWidth, screenHeight;
	public static int screenWidthDp, screenHeightDp, smallestWidthDp;
	public static int screenSize;
	public static boolean isTablet, largeScreen, highDensity, compactLayout, isWatch, landscape;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Configuration conf = context.getResources().getConfiguration();
		density = dm.densityDpi;
		scale = dm.density;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Truncates toward zero: 1080 px at scale 3.0 gives 360 dp, and so does 1081 px.
		screenWidthDp = (int) (screenWidth / scale);
		screenHeightDp = (int) (screenHeight / scale);
		smallestWidthDp = Math.min(screenWidthDp, screenHeightDp);
		screenSize = conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Judged by the smallest width, so a device gets the same answer in both orientations.
		isTablet = smallestWidthDp >= 600;
		largeScreen = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		highDensity = density >= DisplayMetrics.DENSITY_HIGH;
		// Devices narrower than 360 dp on their short side get the compact layout.
		compactLayout = smallestWidthDp < 360;
		isWatch = (conf.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_WATCH;
		landscape = screenWidth > screenHeight;
		// If the lookup fails, versionCode keeps its earlier value, which is 0 if it was never
		// set.
		try { versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode; } catch (Exception e) {}
	}

	/**
	 * Rounds to the nearest pixel: 3 dp at scale 1.5 is 4.5, plus 0.5 gives 5.
	 */
	public static int dpToPx(int dp) { return (int) (dp * scale + 0.5f); }

	public static boolean isLargeTablet() { return smallestWidthDp >= 720; }
	/** Tablet layout: the mist clouds stay within the scene instead of crossing it. */
	public static boolean isAlternateLayout() { return isTablet; }
}
