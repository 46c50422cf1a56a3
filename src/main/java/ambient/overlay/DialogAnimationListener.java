/*
 * Animator listener tied to a TemperatureDialog. At animation start it builds the dialog's layout
 * and sets closing. At end it removes closingView from card, sets it to null and clears closing.
 */
package ambient.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class DialogAnimationListener extends AnimatorListenerAdapter {

	public final TemperatureDialog dialog;

	public DialogAnimationListener(TemperatureDialog dialog) {
		this.dialog = dialog;
		
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);

		dialog.card.removeView(dialog.closingView);
		dialog.closingView = null;
		dialog.closing = false;

	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);

		dialog.buildLayout();
		dialog.closing = true;

	}

}
