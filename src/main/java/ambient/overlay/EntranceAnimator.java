/*
 * Adds a loaded thumbnail tile to the picker's strip, then fades it in while sliding it up from
 * 25dp below over 500ms; ThumbnailStartListener gives the tile its bitmap background when that
 * animation starts.
 */
package ambient.overlay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;

public class EntranceAnimator implements Runnable {

	public final BackgroundPicker picker;
	public final View view;
	public final Bitmap[] bitmaps;
	
	public EntranceAnimator(BackgroundPicker picker, View view, Bitmap[] bitmaps) {
		this.picker = picker;
		this.view = view;
		this.bitmaps = bitmaps;
	}

	
	@Override
	public void run() {
		picker.thumbStrip.addView(view);
		AnimatorSet setAnim = new AnimatorSet();
		setAnim.playTogether(
				ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f}),
				ObjectAnimator.ofFloat(view, "translationY", new float[]{picker.helper.dp(25), 0.0f}));
		setAnim.setDuration(500L);
		setAnim.addListener(new ThumbnailStartListener(this));
		setAnim.start();
	}

}
