/*
 * Handles the tutorial button: it stores "ktats" as true so later overlays skip the tutorial, and
 * swaps the location bar's temperature button icon. It then fades the tutorial panel from opaque
 * to transparent over 350 ms, with DialogAnimationListener handling the animation events. Nothing
 * happens unless the dialog has a closingView and is not already closing.
 */
package ambient.overlay;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.prefs.PrefsUtils;
import app.ui.search.LocationBarView;
import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;

public class TutorialClickListener implements View.OnClickListener {

	public final TempTutorialLayout overlay;

	public TutorialClickListener(TempTutorialLayout overlay) {
		this.overlay = overlay;
	}

	@Override
	public void onClick(View v) {
		TemperatureDialog tempOverlay = (TemperatureDialog) overlay;
		if (tempOverlay.closingView != null) {
			// The closing flag is read here but not set, so repeated taps are ignored only once
			// other code marks the dialog as closing.
			if (!tempOverlay.closing) {
				Context context = tempOverlay.getContext();
				SharedPreferences prefs = ((WeatherActivity2) context).getNewVersionPrefs();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("ktats", true);
				PrefsUtils.save(editor, true);

				LocationBarView container = tempOverlay.container;
				// The icon is swapped only when the dialog has a location bar with a temperature
				// button.
				if (container != null && container.tempButton != null) {
					container.tempButton.setImageDrawable(container.scale.getDrawable(R.drawable.temp));
				}

				// Fades only the tutorial panel, not the whole overlay or the card.
				Animator tempDisplayAnimator = ObjectAnimator.ofFloat(tempOverlay.closingView, "alpha", 1.0f, 0.0f);
				tempDisplayAnimator.setDuration(350);
				tempDisplayAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
				tempDisplayAnimator.addListener(new DialogAnimationListener(tempOverlay));
				tempDisplayAnimator.start();
			}
		}		
	}
	
}
