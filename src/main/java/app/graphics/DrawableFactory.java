package app.graphics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;

import app.bitmaps.BitmapLoader;
import app.bitmaps.LoadCallback;
import app.bitmaps.ResultHandler;
import app.bitmaps.Size;

/** Touch-feedback drawables (ripple from Lollipop, pressed colour before), and the asset bitmap loading
 * (BitmapLoader on a worker thread, results through ResultHandler on the calling thread). */
public class DrawableFactory {

	private static final int[] PRESSED = {android.R.attr.state_pressed}, FOCUSED = {android.R.attr.state_focused};

	/** Ripple in rippleColor over content (or a plain normalColor when there is none), clipped by mask;
	 * before Lollipop, pressedColor when pressed or focused. */
	public static Drawable createStateDrawable(ColorStateList rippleColor, int pressedColor, int normalColor, Drawable content, Drawable mask) {
		// With no content and normalColor 0 there is no base layer: the ripple has no content, and
		// before Lollipop the idle state is transparent.
		if (content == null && normalColor != 0) content = new ColorDrawable(normalColor);
		// From Lollipop on, pressedColor is unused.
		if (Build.VERSION.SDK_INT >= 21) return new RippleDrawable(rippleColor, content, mask);
		StateListDrawable d = new StateListDrawable();
		// StateListDrawable takes the first matching entry, so the empty state set must be added
		// last as the fallback.
		d.addState(PRESSED, new ColorDrawable(pressedColor));
		d.addState(FOCUSED, new ColorDrawable(pressedColor));
		d.addState(new int[0], content != null ? content : new ColorDrawable(0));
		return d;
	}
	public static Drawable createStateDrawable(ColorStateList c, int pressed, int normal) { return createStateDrawable(c, pressed, normal, null, null); }

	/** Rounded normalColor button with the same feedback. */
	public static Drawable createRoundedStateDrawable(ColorStateList c, int pressed, int normal, int cornerRadius) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(normal);
		shape.setCornerRadius(cornerRadius);
		// The rounded shape is the ripple content, and with a null mask the ripple is clipped to
		// it.
		return createStateDrawable(c, pressed, normal, shape, null);
	}

	/** For the given states: a ripple (pressed colour before Lollipop) over content, clipped by mask. */
	public static StateListDrawable createStateDrawable(int color, int[] states, Drawable content, Drawable mask) {
		StateListDrawable d = new StateListDrawable();
		// The outer list holds only the given states. In any other state it draws nothing.
		d.addState(states, createStateDrawable(ColorStateList.valueOf(color), color, 0, content, mask));
		return d;
	}

	/** Loads the asset bitmaps (paths one after another, each at every size), answering callback on this thread. */
	public static void loadBitmaps(Context context, Size[] sizes, String[] paths, LoadCallback callback) {
		// Loading starts at index 0.
		loadBitmaps(0, context, sizes, paths, callback, new ResultHandler());
	}
	public static void loadBitmaps(int index, Context context, Size[] sizes, String[] paths, LoadCallback callback, Handler handler) {
		// Every call starts a new thread.
		new Thread(new BitmapLoader(index, context, sizes, paths, callback, handler)).start();
	}

	/** Drawn over each freshly decoded background before it is cached: a light shade under the white text. */
	public static void drawPlaceholder(Canvas canvas) { canvas.drawColor(0x33000000); }

	/**
	 * Slashes become underscores so the key is one file name in the cache directory: "a/b.png"
	 * gives "a_b.png_" followed by the size's text.
	 */
	public static String cacheKey(String path, Size size) { return path.replace('/', '_') + "_" + size; }
}
