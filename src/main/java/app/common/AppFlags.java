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
	public static int density = Resources.getSystem().getDisplayMetrics().densityDpi, flags = density;
	public static float scale = Resources.getSystem().getDisplayMetrics().density;
	public static int widthPx, heightPx, screenWidth, screenHeight, displayWidth, displayHeight;
	public static int screenWidthDp, screenHeightDp, smallestWidthDp;
	public static int screenSize, screenSizeClass, screenLayoutSize;
	public static boolean isTablet, largeScreen, highDensity, compactLayout, scaleIcons, hideLabels, isWatch, landscape;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Configuration conf = context.getResources().getConfiguration();
		density = flags = dm.densityDpi;
		scale = dm.density;
		widthPx = screenWidth = displayWidth = dm.widthPixels;
		heightPx = screenHeight = displayHeight = dm.heightPixels;
		screenWidthDp = (int) (widthPx / scale);
		screenHeightDp = (int) (heightPx / scale);
		smallestWidthDp = Math.min(screenWidthDp, screenHeightDp);
		screenSize = screenSizeClass = screenLayoutSize = conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		isTablet = smallestWidthDp >= 600;
		largeScreen = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		highDensity = density >= DisplayMetrics.DENSITY_HIGH;
		compactLayout = scaleIcons = hideLabels = smallestWidthDp < 360;
		isWatch = (conf.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_WATCH;
		landscape = widthPx > heightPx;
		try { versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode; } catch (Exception e) {}
	}

	public static int dpToPx(int dp) { return (int) (dp * scale + 0.5f); }
	public static int dp(int dp) { return dpToPx(dp); }
	public static int toPixels(int dp) { return dpToPx(dp); }
	public static int scaleDp(int dp) { return dpToPx(dp); }

	public static boolean isTablet() { return isTablet; }
	public static boolean isLargeTablet() { return smallestWidthDp >= 720; }
	public static boolean isLargeScreen() { return largeScreen; }
	public static boolean isLandscape() { return landscape; }
	/** Tablet layout: the mist clouds stay within the scene instead of crossing it. */
	public static boolean isAlternateLayout() { return isTablet; }
}
