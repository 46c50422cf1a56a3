package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Screen scaling for one activity (display density or an override in dpi), drawables and text sizes at that scale;
 * statics for backgrounds, elevation, animation layers, touch suspension and the bitmap file cache by key. */
public class UiHelper {

	public final Resources resources;
	public final int densityDpi;
	public final float density;

	public UiHelper(Context context, int densityOverride) {
		resources = context.getResources();
		// An override above 0 wins. Density is dpi / 160, so 480 dpi gives 3.0.
		densityDpi = densityOverride > 0 ? densityOverride : resources.getDisplayMetrics().densityDpi;
		density = densityDpi / 160f;
	}

	/**
	 * 15 dp at 2.625 gives 39.375 + 0.5, truncated to 39 px.
	 */
	public int dp(int dp) { return (int) (dp * density + 0.5f); }

	/** The drawable at the given density in dpi (<= 0: this helper's density). */
	@SuppressWarnings("deprecation")
	public Drawable getDrawable(int resId, int dpi) {
		return resources.getDrawableForDensity(resId, dpi > 0 ? dpi : densityDpi);
	}
	public Drawable getDrawable(int resId) { return getDrawable(resId, -1); }

	public BitmapDrawable toDrawable(Bitmap bitmap) { return new BitmapDrawable(resources, bitmap); }

	/** Text size in dp at this helper's density. */
	public void setTextSize(TextView view, int dp) { view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp * density); }

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable background) { view.setBackgroundDrawable(background); }

	public static void applyDrawable(ImageView view, Drawable drawable) { view.setImageDrawable(drawable); }

	/** A plain decorative view: left out of accessibility. */
	public static void applyDefaults(View view) { view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO); }

	public static void setElevation(View view, float elevation) { if (Build.VERSION.SDK_INT >= 21) view.setElevation(elevation); }
	public static float getElevation(View view) { return Build.VERSION.SDK_INT >= 21 ? view.getElevation() : 0; }

	/** Hardware layer while a view animates. */
	public static void beforeAnimation(View view) { view.setLayerType(View.LAYER_TYPE_HARDWARE, null); }
	public static void afterAnimation(View view) { view.setLayerType(View.LAYER_TYPE_NONE, null); }

	/** Disables a view and its enabled descendants until resumeTouch re-enables those same views. */
	public static void suspendTouch(View view) { setTouch(view, false); }
	public static void resumeTouch(View view) { setTouch(view, true); }
	/**
	 * Weak keys let detached views be collected. The set holds only views that setTouch itself
	 * disabled.
	 */
	private static final Set<View> suspended = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
	private static void setTouch(View view, boolean on) {
		if (view == null) return;
		// Suspending records only views that were enabled, and resuming re-enables only recorded
		// views. Views disabled beforehand stay disabled, and a second suspend changes nothing.
		if (on ? suspended.remove(view) : view.isEnabled() && suspended.add(view)) view.setEnabled(on);
		// Children are visited even when the parent itself was not changed.
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) setTouch(((ViewGroup) view).getChildAt(i), on);
	}

	/** Bitmap file cache by key, in the app's cache directory; null when not cached. */
	public static Bitmap loadBitmap(Context context, String key) {
		File file = new File(context.getCacheDir(), key);
		// Also null when the file exists but cannot be decoded.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** Stores the bitmap under the key, as PNG (keeps alpha) or else JPEG. */
	public static void saveBitmap(Context context, Bitmap bitmap, String key, boolean png) {
		try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), key))) {
			// The quality of 90 only affects JPEG. Any write failure is swallowed, and the caller
			// gets no signal.
			bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			// not cached
		}
	}
}
