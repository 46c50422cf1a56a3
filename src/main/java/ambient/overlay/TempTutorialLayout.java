/*
 * Builds a full-screen, half-transparent black backdrop with a white rounded card of 250 by 310 dp
 * centred in it. A tap on the backdrop calls the activity's back handling, while touches on the
 * card are consumed. The constructor treats itself as a TemperatureDialog. If the "ktats"
 * preference is set, it asks the dialog to build its own layout. Otherwise it fills the card with
 * a tutorial panel of an image, a message and a button, whose click listener stores the preference
 * and fades the panel. It then disables the pager's page animations, which OverlayDismissListener
 * turns back on after dismissal.
 */
package ambient.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.util.DeviceInfo;
import app.common.UiHelper;
import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;

/**
 * Concrete instances must be TemperatureDialog, since the constructor casts this to it.
 */
@SuppressLint("ViewConstructor")
public abstract class TempTutorialLayout extends RelativeLayout {
	
	public UiHelper resources;
	/**
	 * Set and cleared by OverlayDismissListener around the dismiss animation.
	 */
	public boolean animating;
	/**
	 * Holds either the dialog content built by buildLayout or the tutorial panel.
	 */
	public RelativeLayout card;
	
	public TempTutorialLayout(Context context, UiHelper resources) {
		super(context);
		
		this.resources = resources;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		UiHelper.setBackground(this, new ColorDrawable(0x80000000));

		// Acts only on ACTION_DOWN but returns true for every event, so the whole gesture stays
		// with the backdrop. The context must be a WeatherActivity2.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					((WeatherActivity2) getContext()).onBackPressed();
				}
				return true;
			}
		});
		
		card = new RelativeLayout(getContext());
		LayoutParams layoutParams = new LayoutParams(resources.dp(250), resources.dp(310));
		layoutParams.addRule(CENTER_IN_PARENT, TRUE);
		card.setLayoutParams(layoutParams);
		addView(card);
		// Consuming every touch here stops taps on the card from reaching the backdrop listener
		// and closing the overlay.
		card.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// setElevation exists only from API 21, hence the version check.
		if (WeatherActivity2.isLollipopOrLater()) {
			card.setElevation(resources.dp(5));
		}
		
		float r = resources.dp(10);
		// RoundRectShape reads the first eight values as x/y radius pairs for the four corners, so
		// every corner gets radius r.
		float[] radii = { r, r, r, r, r, r, r, r, r };
		RoundRectShape roundedRectangle = new RoundRectShape(radii, null, null);
		ShapeDrawable roundedDrawable = new ShapeDrawable(roundedRectangle);
		roundedDrawable.getPaint().setColor(0xffffffff);
		UiHelper.setBackground(card, roundedDrawable);
		
		// buildLayout runs inside the base constructor, before the subclass's own field
		// initializers and constructor body have run.
		TemperatureDialog overlay = (TemperatureDialog) this;
		// The flag defaults to false, so the tutorial appears until TutorialClickListener stores
		// true.
		if (((WeatherActivity2) overlay.getContext()).getNewVersionPrefs().getBoolean("ktats", false)) {
			overlay.buildLayout();
		} else {
			// Tutorial not seen yet: show it inside the card
			Drawable infoDrawable = overlay.resources.getDrawable(R.drawable.temp_info);
			String message = overlay.getContext().getString(R.string.ambient_temp_tut_msg);
			String buttonText = overlay.getContext().getString(R.string.button_text);
			
			RelativeLayout tutorial = new RelativeLayout(overlay.getContext());
			LayoutParams tutorialParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			tutorialParams.addRule(CENTER_IN_PARENT, TRUE);
			tutorial.setLayoutParams(tutorialParams);
			
			ImageView infoImage = new ImageView(overlay.getContext());
			// Generated ids let the message's BELOW rule refer to the image.
			infoImage.setId(DeviceInfo.generateViewId());
			LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageParams.addRule(ALIGN_PARENT_TOP, TRUE);
			imageParams.addRule(CENTER_HORIZONTAL, TRUE);
			infoImage.setLayoutParams(imageParams);
			tutorial.addView(infoImage);
			infoImage.setImageDrawable(infoDrawable);
			
			int padding = overlay.resources.dp(10);
			TextView messageView = new TextView(overlay.getContext());
			messageView.setGravity(Gravity.CENTER_HORIZONTAL);
			messageView.setText(message);
			messageView.setTypeface(((WeatherActivity2) overlay.getContext()).getBoldTypeface());
			messageView.setTextColor(0xff000000);
			messageView.setEllipsize(TextUtils.TruncateAt.END);
			messageView.setId(DeviceInfo.generateViewId());
			// Long messages stop at eight lines and end with an ellipsis.
			messageView.setMaxLines(8);
			messageView.setPadding(padding, padding, padding, padding);
			overlay.resources.setTextSize(messageView, 18);
			LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			messageParams.addRule(CENTER_HORIZONTAL, TRUE);
			messageParams.addRule(BELOW, infoImage.getId());
			messageParams.topMargin = padding;
			messageView.setLayoutParams(messageParams);
			tutorial.addView(messageView);
			
			TextView button = new TextView(overlay.getContext());
			button.setText(buttonText);
			button.setTypeface(((WeatherActivity2) overlay.getContext()).getBoldTypeface());
			button.setTextColor(0xffffffff);
			button.setEllipsize(TextUtils.TruncateAt.END);
			button.setMaxLines(3);
			button.setId(DeviceInfo.generateViewId());
			int horizontalPadding = padding * 2;
			button.setPadding(horizontalPadding, padding, horizontalPadding, padding);
			button.setGravity(Gravity.CENTER);
			overlay.resources.setTextSize(button, 22);
			LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonParams.addRule(CENTER_HORIZONTAL, TRUE);
			buttonParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
			buttonParams.bottomMargin = padding;
			button.setLayoutParams(buttonParams);
			tutorial.addView(button);
			UiHelper.setBackground(button, makeButtonBackground(overlay.resources.getDrawable(R.drawable.blue_buton),
					overlay.resources.getDrawable(R.drawable.hover_blue_buton)));
			button.setOnClickListener(new TutorialClickListener(overlay));
			// TutorialClickListener acts only when closingView is set, and fades this panel out.
			overlay.closingView = tutorial;
			overlay.card.addView(tutorial);
		}
		
		((WeatherActivity2) getContext()).weatherPager.setPageAnimationsEnabled(false);
	}
	
	/**
	 * A StateListDrawable uses the first state that matches. Pressed and focused therefore share
	 * the press drawable, and the empty catch-all state must come last.
	 */
	public static Drawable makeButtonBackground(Drawable normalDrawable, Drawable pressDrawable) {
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
		stateDrawable.addState(new int[] { android.R.attr.state_focused }, pressDrawable);
		stateDrawable.addState(new int[] {}, normalDrawable);
		
		return stateDrawable;
	}
}
