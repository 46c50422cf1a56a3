/*
 * Full-screen background chooser over the settings panel: the current image fills the view, a top
 * bar holds a back control and the theme title, and a bottom strip of 100dp thumbnails carries an
 * outline frame marking the choice. Thumbnails arrive one by one through onLoaded. A tap moves the
 * frame, renames the title, locks the strip and calls loadBackground, which cross-fades the new
 * image in and unlocks it. Dismissing writes the choice back to the host only if it changed.
 */
package ambient.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bitmaps.LoadCallback;
import app.bitmaps.Size;
import app.forecast.hourly.SideMenuView;
import app.util.AppUtils;
import app.graphics.DrawableFactory;
import app.common.AppFlags;
import app.common.UiHelper;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;

public class BackgroundPicker extends RelativeLayout implements View.OnClickListener, LoadCallback{
	/**
	 * Index read from preferences at construction; dismiss compares selectedIndex with it to
	 * decide whether the host must apply and refresh.
	 */
	public final int savedBackground;
	/**
	 * backgroundView shows the current image; nextView sits above it and is visible only while a
	 * new image fades in over the old one.
	 */
	public ImageView backgroundView, nextView;
	public int padding;
	public TextView titleView;
	public LinearLayout thumbStrip;
	public RectOutlineView selector;
	public RelativeLayout overlay;
	
	public UiHelper helper;
	public String[] themeNames;
	public int[] pictures;
	public ColorStateList rippleColors;
	
	public SettingsPanel host;
	/**
	 * Index of the chosen background, used both as a theme name index and as the thumbnail view
	 * id; the constructor replaces -1 with the saved value.
	 */
	public int selectedIndex = -1;
	
	//so thumbnails can't be clicked until the background has loaded
	public boolean ready;
	
	public BackgroundPicker(SettingsPanel host, UiHelper helper) {
		super(host.getContext());
		
		this.themeNames = host.getThemesNames();
		this.pictures = host.getMenu().getPictures();
		this.helper = helper;
		this.host = host;
		rippleColors = new ColorStateList(new int[][]{ENABLED_STATE_SET}, new int[]{Color.WHITE});
		
		//eat touches
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Defaults to index 1 when nothing has been saved; the same value sets the title text and
		// the selector's starting offset below.
		savedBackground = getPrefs().getInt("background", 1);
		selectedIndex = savedBackground;
		padding = helper.dp(14);
		
		UiHelper.setBackground(this, new ColorDrawable(Color.BLACK));
		
		// Its size-change hook posts loadBackground(selectedIndex), so the first image is
		// requested once layout gives real dimensions; ready stays false until then.
		backgroundView = new BackgroundImageView(this, getContext());
		backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(backgroundView);
		
		nextView = new ImageView(getContext());
		nextView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		nextView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(nextView);
		nextView.setVisibility(View.GONE);
		
		overlay = new RelativeLayout(getContext());
		UiHelper.setBackground(overlay, new ColorDrawable(0x4D000000));
		overlay.setLayoutParams(createTopParams(helper));
		addView(overlay);
		
		RelativeLayout realOverlay = null;
		// Keyline mode puts the back button and title in a centred wrap-content container inside
		// the top bar instead of at its left edge.
		boolean useKeyline = (AppFlags.USE_KEYLINE && WeatherActivity2.isLargeScreen);

		if(WeatherActivity2.isLollipopOrLater()){
			
			if(useKeyline){
    			realOverlay = new RelativeLayout(getContext());
    			RelativeLayout.LayoutParams realLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    			realLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    			realOverlay.setLayoutParams(realLp);
    			overlay.addView(realOverlay);
			}
			
			ImageView backButton = new ImageView(getContext());
			// The ids 1010101 and 888888 are what onClick checks to dismiss; the title's RIGHT_OF
			// rule below also uses 1010101 to sit beside this button.
			backButton.setId(1010101);
			backButton.setImageDrawable(helper.getDrawable(R.drawable.arrow_back));
			backButton.setFocusable(true);
			backButton.setScaleType(ImageView.ScaleType.CENTER);
			backButton.setOnClickListener(this);
			ColorStateList colorStateList = new ColorStateList(
					new int[][]{ENABLED_STATE_SET}, new int[]{0xFFAAAAAA});
			RippleDrawable back = new RippleDrawable(colorStateList, null, null);
			UiHelper.setBackground(backButton, back);
			
    		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(helper.dp(56), helper.dp(56));
    		backParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			backButton.setLayoutParams(backParams);
	
			(realOverlay==null? overlay:realOverlay).addView(backButton);
		}
		
		titleView = new TextView(getContext());
		
		// Before Lollipop there is no separate back button: the title carries the arrow drawable,
		// takes id 1010101 and dismisses on click, with grey press, focus and hover feedback.
		if(!WeatherActivity2.isLollipopOrLater()){
			titleView.setId(1010101);
			//pad for the drawable and give an extra gap (no ripple before lollipop, so spacing it from the edge by a bit).
			titleView.setPadding(padding/2, 0, 0, 0);
			titleView.setCompoundDrawablesWithIntrinsicBounds(helper.getDrawable(R.drawable.arrow_back), null, null, null);
			titleView.setCompoundDrawablePadding(padding);
			titleView.setFocusable(true);
			Drawable bkgrd;

			ColorStateList colorStateList = new ColorStateList(
				new int[][]{ENABLED_STATE_SET}, new int[]{0xFFAAAAAA});
			
			ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
			
			if(WeatherActivity2.isLollipopOrLater()){
				bkgrd = new RippleDrawable(colorStateList, null, shapeDrawable);
			} else {
				StateListDrawable sld = new StateListDrawable();
				AppUtils.addColorState(0xFFAAAAAA, sld, new int[] { android.R.attr.state_pressed });
				AppUtils.addColorState(0xFFAAAAAA, sld, new int[] { android.R.attr.state_focused });
				sld.addState(new int[]{ android.R.attr.state_hovered }, new ColorDrawable(0xFFAAAAAA));
				sld.addState(new int[] {0}, new ColorDrawable(0));
				bkgrd = sld;
			}
			
			UiHelper.setBackground(titleView, bkgrd);
			
			titleView.setOnClickListener(this);
		} else {
			// On Lollipop and later the title only dismisses in keyline mode; otherwise the back
			// button is the sole dismiss control.
			titleView.setId(888888);
			
			if(useKeyline){
				titleView.setOnClickListener(this);
			}
		}
		
		titleView.setText(themeNames[savedBackground]);
		
		titleView.setTextColor(Color.WHITE);
		titleView.setPadding(padding, 0, padding, 0);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		helper.setTextSize(titleView, 20);
		
		Typeface typeface = host.getActivity().getBoldTypeface();
		if(typeface != null){
			titleView.setTypeface(typeface);
		}
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, helper.dp(56));
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		if(WeatherActivity2.isLollipopOrLater()){
			titleParams.addRule(RelativeLayout.RIGHT_OF, 1010101);
			if(useKeyline){
				titleParams.leftMargin = helper.dp(10-32);
			}
		}
		
		titleView.setLayoutParams(titleParams);
		(realOverlay==null? overlay:realOverlay).addView(titleView);
		
		HorizontalScrollView horizontalScroll = new HorizontalScrollView(getContext());
		horizontalScroll.setHorizontalScrollBarEnabled(false);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		horizontalScroll.setLayoutParams(layoutParams);
		addView(horizontalScroll);
		
		thumbStrip = new LinearLayout(getContext());
		thumbStrip.setOrientation(LinearLayout.HORIZONTAL);
		thumbStrip.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		RelativeLayout thumbParent = new RelativeLayout(getContext());
		thumbParent.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		thumbParent.addView(thumbStrip);
		
		
		selector = new RectOutlineView(getContext(), helper.dp(100), helper.dp(100));
		
		RelativeLayout.LayoutParams selectorParams = new RelativeLayout.LayoutParams(helper.dp(100), helper.dp(100));
		selector.setLayoutParams(selectorParams);
		thumbParent.addView(selector);
		
		// Each thumbnail is 100dp wide, so index n sits at n times 100dp; index 3 puts the frame
		// at 300dp.
		selector.setTranslationX(helper.dp(100) * savedBackground);
		horizontalScroll.addView(thumbParent);
		
		// Posted so the scroll check runs after layout, when getWidth returns the real width.
		post(new ScrollToSelection(this, horizontalScroll));
		
		String[] backGroundFiles = new String[pictures.length];
		for (int i = 0; i < pictures.length; i++) {
			backGroundFiles[i] = SideMenuView.getBackgroundFile(pictures[i]);
		}
		
		// All thumbnails share one 100dp square size, and each result is reported to onLoaded.
		DrawableFactory.loadBitmaps(
				getContext(),
				new Size[]{new Size(helper.dp(100), helper.dp(100))},
				backGroundFiles,
				this
		);
	}
 
	
	private SharedPreferences getPrefs() {
		return ((WeatherActivity2)getContext()).getNewVersionPrefs();
	}

	
	@Override
	public void drawBitmap(Context context, int key, Canvas canvas) {
		DrawableFactory.drawPlaceholder(canvas);
	}

	
	/**
	 * Called once per loaded thumbnail; the loader's id becomes the tile's view id, which onClick
	 * reads as the theme index, so only ids 0 to 9 act as thumbnails. Adding and animating is
	 * posted to the strip.
	 */
	@Override
	public void onLoaded(Context context, int id, Bitmap[] bitmaps, Exception errorMaybe) {
		View view =new View(getContext());
		view.setOnClickListener(this);
		view.setFocusable(true);
		view.setId(id);
		if(id==0){
			view.requestFocus();
		}
		view.setLayoutParams(new LinearLayout.LayoutParams(helper.dp(100), helper.dp(100)));
		
		thumbStrip.post(new EntranceAnimator(this, view, bitmaps));
	}


	/**
	 * Top bar is 56dp at the top with a margin clearing the status bar; only a non-large display
	 * with AppFlags.screenSize of 2 or less in landscape gets a margin of 0.
	 */
	public final RelativeLayout.LayoutParams createTopParams(UiHelper helper) {
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, helper.dp(56));

		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		if(!WeatherActivity2.isLargeDisplay()){
			titleParams.topMargin = AppFlags.screenSize > 2? host.getStatusBarHeight():(host.getLayoutContainer().isLandscape? 0:host.getStatusBarHeight());
		} else {
			titleParams.topMargin = host.getStatusBarHeight();
		}
		return titleParams;
	}


	/**
	 * Always returns true. An unchanged selection skips setBG and refresh, so closing without a
	 * new choice causes no reload.
	 */
	public boolean dismiss() {
		if(selectedIndex!=-1){
			if (selectedIndex != savedBackground) {
				host.setBG(selectedIndex);
				host.refresh();
			}
		}
		SettingsPanel panel = host;
		// With a theme picker present, focus is handed back to the settings content and back
		// button, then the picker slides 30% of the panel height down and fades out over 175ms.
		if(panel.themePicker!=null){
			panel.contentScroll.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
			panel.contentScroll.setFocusable(true);
			if(panel.backButton!=null){
				panel.backButton.setFocusable(true);
			}
			AnimatorSet themePickerAnim = new AnimatorSet();
			themePickerAnim.setDuration(175L);
			themePickerAnim.playTogether(
					ObjectAnimator.ofFloat(panel.themePicker, "translationY", new float[]{0.3f *  panel.getHeight()}),
					ObjectAnimator.ofFloat(panel.themePicker, "alpha", new float[]{1.0f, 0.0f}));
			
			themePickerAnim.addListener(new ThemeDismissListener(panel));
			themePickerAnim.start();
		}
		return true;
	}


	/**
	 * Requests the image at backgroundView's current size, which is 0 by 0 before layout;
	 * BackgroundImageView calls this again once a size is known.
	 */
	public final void loadBackground(int id) {
		if(backgroundView!=null && nextView!=null){
			DrawableFactory.loadBitmaps(
					getContext(),
					new Size[]{new Size(backgroundView.getWidth(), backgroundView.getHeight())},
					new String[]{SideMenuView.getBackgroundFile(id)},
					new LoadCallback() {

				@Override
				public void drawBitmap(Context context, int key, Canvas canvas) {
				    DrawableFactory.drawPlaceholder(canvas);
				}

				@Override
				public void onLoaded(final Context context, int id, final Bitmap[] bitmaps, Exception errorMaybe) {
					// At fade start nextView gets the new bitmap and shows; at the end
					// backgroundView takes the same bitmap before nextView hides, so the swap is
					// invisible.
					ObjectAnimator anim = ObjectAnimator.ofFloat(nextView, "alpha", new float[]{0.0f, 1.0f});
					anim.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							// The strip is unlocked and ready set even when bitmaps is null, so
							// the thumbnails are re-enabled after every finished fade.
							if(backgroundView!=null && bitmaps!=null && bitmaps[0]!=null && nextView!=null){
								backgroundView.setImageBitmap(bitmaps[0]);
								nextView.setVisibility(View.GONE);
							}
							
							//the new background is in place, so the thumbnails can be tapped again
							if(thumbStrip!=null){
								for(int i=0;i<thumbStrip.getChildCount();i++){
									View childAt = thumbStrip.getChildAt(i);
									if(childAt!=null){
										childAt.setEnabled(true);
									}
								}
							}

							ready = true;
						}
						@Override
						public void onAnimationStart(Animator animation) {
							if(nextView!=null && bitmaps!=null){
								nextView.setImageBitmap(bitmaps[0]);
								nextView.setVisibility(View.VISIBLE);
							}
							super.onAnimationStart(animation);
						}
					});
					anim.setInterpolator(new AccelerateInterpolator());
					anim.setDuration(350L);
					anim.start();
				}
			});
		}
	}

	
	public WeatherActivity2 getActivity() {
		return (WeatherActivity2) getContext();
	}

	
	@Override
	public void onClick(View v) {
		// Thumbnail ids are 0 to 9; taps are ignored while ready is false, which covers the first
		// load and each load in progress.
		if(v.getId()<10 && v.getId()>-1 && ready){//thumbnails stay locked until the background has loaded
			// The frame slides at 100dp per slot, so id 4 moves it to 400dp, over 350ms.
			ObjectAnimator animSelector = ObjectAnimator.ofFloat(selector, "translationX", helper.dp(100)*v.getId());
			animSelector.setDuration(350L);
			animSelector.setInterpolator(new DecelerateInterpolator(1f));
			animSelector.start();
			titleView.setText(themeNames[v.getId()]);
			selectedIndex = v.getId();
			// Clearing ready and disabling every tile blocks another tap until loadBackground's
			// fade ends and re-enables them.
			ready = false;
			//disable all the thumbnails, enabling is put off until the load is done
			for(int i=0;i<thumbStrip.getChildCount();i++){
				thumbStrip.getChildAt(i).setEnabled(false);
			}
			loadBackground(selectedIndex);
		}
		// Back button or title ids close the picker.
		if(v.getId()==888888||v.getId()==1010101){
			dismiss();
		}
	}
	
	

	/**
	 * Rebuilds the top bar params on each size change, since the margin in createTopParams depends
	 * on orientation; posted so it is applied after the current layout pass.
	 */
	@Override
	public void onSizeChanged(int width, int height, int prevWidth, int prevHeight) {
		super.onSizeChanged(width, height, prevWidth, prevHeight);
		
		post(new Runnable() {
			@Override
			public void run() {
				if(overlay!=null){
					overlay.setLayoutParams(createTopParams(helper));
				}
			}
		});
	}
}
