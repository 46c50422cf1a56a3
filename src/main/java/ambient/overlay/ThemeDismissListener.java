package ambient.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// Removes the background picker from the settings panel once it has slid out.
public class ThemeDismissListener extends AnimatorListenerAdapter {
	public final SettingsPanel panel;

	public ThemeDismissListener(SettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		if (panel.themePicker != null) {
			panel.removeView(panel.themePicker);
			panel.themePicker = null;
		}
	}
}
