/*
 * Row with a title on the left and two unit choices: °C at the right edge and °F just to its left.
 * selectUnit highlights one of them. The selected unit gets full white text and a 1.18 scale, and
 * the other gets translucent text and a 0.82 scale. The change is animated over the given
 * duration, or applied at once when the duration is zero. fahrenheitSelected records the last
 * choice. Until selectUnit is called, both unit views keep their default colour and scale.
 */
package ambient.overlay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.common.UiHelper;

public class TemperatureLabel extends RelativeLayout {
	public boolean fahrenheitSelected;
	public TextView celsiusView;
	public TextView fahrenheitView;

	public TemperatureLabel(Context context, UiHelper resources, Typeface typeface, CharSequence title) {
		super(context);

		int pad = resources.dp(15);
		TextView view = new TextView(getContext());
		view.setTextColor(0xffffffff);
		resources.setTextSize(view, 20);
		view.setText(title);
		if (typeface != null)
			view.setTypeface(typeface);
		view.setPadding(pad, pad, pad, pad);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_VERTICAL);
		lp.addRule(ALIGN_PARENT_LEFT);
		view.setLayoutParams(lp);
		this.addView(view);
		
		celsiusView = new TextView(this.getContext());
		celsiusView.setPadding(pad, pad, pad, pad);
		celsiusView.setText("\u00b0C");
		// The °F view's LEFT_OF rule finds this view by its id, so the id must be unique among
		// this layout's children.
		celsiusView.setId(2132);
		resources.setTextSize(celsiusView, 24);
		if (typeface != null)
			celsiusView.setTypeface(typeface);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		celsiusView.setLayoutParams(lp);
		this.addView(celsiusView);

		fahrenheitView = new TextView(this.getContext());
		fahrenheitView.setText("\u00b0F");
		fahrenheitView.setPadding(pad, pad, pad, pad);
		resources.setTextSize(fahrenheitView, 24);
		if (typeface != null)
			fahrenheitView.setTypeface(typeface);
		lp = AppUtils.createLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL);
		// Places °F directly left of °C, so the two sit side by side at the right edge.
		lp.addRule(RelativeLayout.LEFT_OF, celsiusView.getId());
		fahrenheitView.setLayoutParams(lp);
		this.addView(fahrenheitView);
	}

	/**
	 * Each ObjectAnimator is given only a target value, so it starts from the view's current scale
	 * and moves smoothly from wherever an earlier change left it.
	 */
	public final void animateScales(View selectedView, final View unselectedView, long duration) {
		if (duration != 0) {
			AnimatorSet mTransitionAnim = new AnimatorSet();
			mTransitionAnim.setDuration(duration);
			mTransitionAnim.playTogether(ObjectAnimator.ofFloat(selectedView, "scaleX", new float[] { 1.18F }), ObjectAnimator.ofFloat(selectedView, "scaleY", new float[] { 1.18F }),
					ObjectAnimator.ofFloat(unselectedView, "scaleX", new float[] { 0.82F }), ObjectAnimator.ofFloat(unselectedView, "scaleY", new float[] { 0.82F }));
			mTransitionAnim.start();
		} else {
			// A duration of 0 sets the end scales directly without creating animators.
			selectedView.setScaleX(1.18F);
			selectedView.setScaleY(1.18F);
			unselectedView.setScaleX(0.82F);
			unselectedView.setScaleY(0.82F);
		}
	}

	public void selectUnit(boolean fahrenheit, long duration) {
		// Returns without changing fahrenheitSelected if either unit view is null.
		if (fahrenheitView == null || celsiusView == null)
			return;
		fahrenheitSelected = fahrenheit;

		if (fahrenheit) {
			fahrenheitView.setTextColor(0xffffffff);
			// The unselected unit keeps white text at reduced alpha.
			celsiusView.setTextColor(0x75ffffff);
			animateScales(fahrenheitView, celsiusView, duration);
		} else {
			fahrenheitView.setTextColor(0x75ffffff);
			celsiusView.setTextColor(0xffffffff);
			animateScales(celsiusView, fahrenheitView, duration);
		}
	}

}
