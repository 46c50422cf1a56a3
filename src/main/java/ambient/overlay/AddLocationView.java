/*
 * Builds a dimmed overlay over the home pager with a 56dp top bar that holds a back arrow, a
 * location search field and, if a speech recognizer resolves, a microphone button. The bar is
 * created invisible. RevealAnimatorListener shows it when a reveal animation starts, and
 * HideAnimatorListener fades the overlay out and removes it from the host. The back button or a
 * touch on the dimmed area closes it through the host's hideOverlay. After each size change the
 * bar's top margin is recomputed so it stays clear of the status bar.
 */
package ambient.overlay;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.speech.RecognizerIntent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.common.AppFlags;
import app.common.UiHelper;
import app.graphics.DrawableFactory;
import app.weather.home.HomePagerLayout;
import app.ui.search.LocationSearchView;
import app.ui.search.SearchContainer;
import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

/**
 * The view is its own touch listener, so touches that the bar's children do not take reach
 * onTouch.
 */
public class AddLocationView extends SearchContainer implements View.OnTouchListener {
	
	/**
	 * These fields are public so the listener classes in this package can reach the host, the
	 * keyboard and the buttons.
	 */
	public HomePagerLayout host;
	public LocationSearchView inputField;
	/**
	 * micButton stays null when no speech recognizer resolves, so every use of it checks for null
	 * first.
	 */
	public ImageView backButton, micButton;
	public RelativeLayout container;
	
	
	public AddLocationView(HomePagerLayout host, UiHelper res, SparseArray<DBItem> items, View shortAnchor) {
		super(host.getContext(), res);
		this.host = host;
		UiHelper.setBackground(this, new ColorDrawable(0xf2262626));
		// Touches on the dimmed area outside the bar reach onTouch and may close the overlay.
		setOnTouchListener(this);
		container = new RelativeLayout(getContext());
		UiHelper.setBackground(container, new ColorDrawable(0xff5f5f5f));
		// computeLayoutParams reads host, so host has to be assigned first, as it is above.
		RelativeLayout.LayoutParams lp = computeLayoutParams(res);
		container.setLayoutParams(lp);
		addView(container);
		
		final Drawable back = res.getDrawable(R.drawable.arrow_back);
		final int backColor = 0xffaaaaaa;
		final int micColor = 0x88aaaaaa;
		ColorStateList backColors =  new ColorStateList(new int[][]{View.ENABLED_STATE_SET}, new int[]{ backColor });
		
		// Both buttons use this padding: 10dp on Lollipop or later and 15dp before it.
		int pad = res.dp(WeatherActivity2.isLollipopOrLater()? 10: 15);
		backButton = new ImageView(getContext());
		backButton.setPadding(pad, pad, pad, pad);
		backButton.setFocusable(true);
		UiHelper.setBackground(backButton, DrawableFactory.createStateDrawable(backColors, backColor, 0, null, null));
		backButton.setImageDrawable(back);
		// This id is the anchor for the search field's RIGHT_OF rule below.
		backButton.setId(789);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, res.dp(56));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.leftMargin = WeatherActivity2.isLollipopOrLater()? res.dp(12): 0;
		lp.rightMargin = res.dp(8);
		backButton.setLayoutParams(lp);
		container.addView(backButton);
		backButton.setOnClickListener(new BackClickListener(this));
		
		final Drawable mic = res.getDrawable(R.drawable.microphone);
		ColorStateList micColors =  new ColorStateList(new int[][]{View.ENABLED_STATE_SET}, new int[]{ micColor });
		
		// voice input is only offered when a speech recognizer is installed
		Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // When no activity handles the speech intent, no mic button is made and the search field
        // runs on to the bar's right edge.
        if(speechIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        
			micButton = new ImageView(getContext());
			micButton.setPadding(pad, pad, pad, pad);
			micButton.setFocusable(true);
			micButton.setImageDrawable(mic);
			micButton.setScaleType(ImageView.ScaleType.CENTER);
			UiHelper.setBackground(micButton, DrawableFactory.createStateDrawable(micColors, micColor, 0, null, new ShapeDrawable(new OvalShape())));
			// This id is the anchor for the search field's LEFT_OF rule.
			micButton.setId(987);
			lp = new RelativeLayout.LayoutParams(res.dp(56), res.dp(56));
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			micButton.setLayoutParams(lp);
			container.addView(micButton);
			micButton.setOnClickListener(new SpeechClickListener(this));
        }
		
		
		inputField = new LocationSearchView(getContext(), res, items, shortAnchor);
		inputField.setGravity(Gravity.CENTER_VERTICAL);
					
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, res.dp(56));
		// The field fills the space between the back button and either the mic button or the
		// parent's right edge.
		lp.addRule(RelativeLayout.RIGHT_OF, backButton.getId());
		
		if(micButton != null) {
			lp.addRule(RelativeLayout.LEFT_OF,  micButton.getId());
		}
		
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		inputField.setLayoutParams(lp);
		
		container.addView(inputField);
		
		// The bar stays hidden until RevealAnimatorListener makes it visible when the reveal
		// animation starts.
		container.setVisibility(INVISIBLE);
	}
	
	/**
	 * Places the bar at the top, pushed down by the status bar height. The one exception is a
	 * display that is not large, with AppFlags.screenSize of 2 or less, in landscape: there the
	 * margin is 0. For example, such a display in portrait gets the full status bar height.
	 */
	public final RelativeLayout.LayoutParams computeLayoutParams(UiHelper res) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, res.dp(56));
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		if(!WeatherActivity2.isLargeDisplay()) {
			if(AppFlags.screenSize <= 2) {
				lp.topMargin = host.isLandscape? 0 : host.getStatusBarHeight();
			}	else {
				lp.topMargin = host.getStatusBarHeight();
			}
		}	else {
			lp.topMargin = host.getStatusBarHeight();
		}
		
		return lp;
	}
	
	/**
	 * Returns false and leaves the overlay open while the suggestion dropdown or the keyboard is
	 * showing, so the first touch only dismisses those. It returns true after calling hideOverlay,
	 * and also returns true without hiding anything when inputField is null.
	 */
	public boolean tryClose() {
		if(inputField != null) {
		
			if (!inputField.dropDownShown && !inputField.keyboardVisible) {
				host.hideOverlay();
				return true;
			} else {
				return false;
			}
		}	else {
			return true;
		}		
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The recompute is posted so the new parameters are applied after the current layout pass
		// rather than inside it.
		post(new Runnable() {
			
			@Override
			public void run() {
				if(container != null) {
					container.setLayoutParams(computeLayoutParams(res));
				}
			}
		});
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Closing on an outside touch happens only when the flag is set, and only on ACTION_DOWN,
		// so one gesture triggers at most one attempt.
		if(AppFlags.closeOnOutsideTouch) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tryClose();
			}
		}
		// The touch is always consumed, so views under the overlay never receive it.
		return true;
	}

	
}
