/*
 * When a thumbnail's entrance animation starts, sets the tile's background to its loaded bitmap
 * with touch feedback: a ripple in the picker's shared colour over the bitmap on Lollipop and
 * later, otherwise a state list that lays a translucent grey over the bitmap on press and uses
 * grey colour states for focus and hover.
 */
package ambient.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import app.util.AppUtils;
import app.common.UiHelper;

import com.drabevik.swan.WeatherActivity2;

public class ThumbnailStartListener extends AnimatorListenerAdapter {
	
	public final EntranceAnimator entrance;

	public ThumbnailStartListener(EntranceAnimator entrance) {
		this.entrance = entrance;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		if(entrance.picker.rippleColors!=null && entrance.bitmaps!=null){
			Drawable bkgrd;
			View view = entrance.view;
			BitmapDrawable bitmapDrawable = entrance.picker.helper.toDrawable(entrance.bitmaps[0]);
			if(WeatherActivity2.isLollipopOrLater()){
				bkgrd = new RippleDrawable(entrance.picker.rippleColors, bitmapDrawable, null);
			} else {
				StateListDrawable sld = new StateListDrawable();
				sld.addState(new int[] { android.R.attr.state_pressed }, new LayerDrawable(new Drawable[]{bitmapDrawable, new ColorDrawable(0x88AAAAAA)}));
				AppUtils.addColorState(0x88AAAAAA, sld, new int[] { android.R.attr.state_focused });
				AppUtils.addColorState(0x88AAAAAA, sld, new int[] { android.R.attr.state_hovered });
				// The catch-all empty state comes last because a StateListDrawable uses the first
				// matching entry; added first it would match every state and hide the press
				// overlay.
				sld.addState(new int[] {0}, bitmapDrawable);
				bkgrd = sld;
			}
			UiHelper.setBackground(view, bkgrd);
		}
		super.onAnimationStart(animation);
	}

}
