/*
 * Shows the saved locations as a vertical scrolling list of item views, with a centred add button
 * that opens the parent's overlay. restoreItems syncs the list with a new item set in one of three
 * ways: it stores the set while a removal animation is running, shrinks away one view whose item
 * is gone, or adds and updates views. Removal works with RemoveItemListener and
 * ResetAnimationListener, which clear the removing flag and replay a stored item set when the
 * slide-up animation ends. Auto-location items are always placed first.
 */
package app.forecast.hourly;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import app.common.AppFlags;
import app.common.UiHelper;
import app.graphics.DrawableFactory;
import app.ui.search.LocationItemView;
import app.ui.weather.PaddedWeatherLayer;
import app.weather.home.HomePagerLayout;

public class LocationListPage extends PaddedWeatherLayer {
	public ScrollView scrollView;
	public LinearLayout itemContainer;
	public ImageView addButton;
	
	/**
	 * True from the start of a removal animation until a listener clears it; restoreItems only
	 * stores its input while this is set.
	 */
	public boolean removing;
	/**
	 * The item set received during a removal, to be replayed afterwards; it is cleared after a
	 * normal sync.
	 */
	public SparseArray<DBItem> items;
	
	public LocationListPage(HomePagerLayout parent) {
		super(parent);
		final UiHelper u = getRes();
		
		scrollView = new ScrollView(getContext());
		scrollView.setFillViewport(true);
		scrollView.setVerticalFadingEdgeEnabled(true);
		scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scrollView.setVisibility(View.GONE);
		addView(scrollView);
		
		itemContainer = new LinearLayout(getContext());
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		itemContainer.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		itemContainer.setPadding(0, u.dp(10),
				u.dp(5), u.dp(5));
		scrollView.addView(itemContainer);
		
		final int btnPad = u.dp(8);
		addButton = new ImageView(getContext());
		addButton.setScaleType(ImageView.ScaleType.CENTER);
		addButton.setFocusable(true);
		// The button takes focus at creation so it can be reached when the list is empty.
		addButton.requestFocus();
		addButton.setImageDrawable(u.getDrawable(R.drawable.plus_center));
		addButton.setPadding(btnPad, btnPad, btnPad, btnPad);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the parent's overlay; the argument false is passed through as is.
				parent.showOverlay(false);
			}
		});
		
		int enabled = 0x55ffffff;
		
		ColorStateList btnColor = new ColorStateList(new int[][]{
				View.ENABLED_STATE_SET
	        }, new int[]{ enabled });
		
		Drawable fg = DrawableFactory.createStateDrawable(btnColor, enabled, 0);
		
		UiHelper.setBackground(addButton, fg);
		
		RelativeLayout.LayoutParams lp =
				new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

		addButton.setLayoutParams(lp);
		
		// On tablets the button sits in a centred wrapper with 35 dp of bottom padding, which
		// moves it above the exact centre.
		if (AppFlags.isTablet) {
			RelativeLayout c = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams clp =
					new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			clp.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			c.setLayoutParams(clp);
			
			addView(c);
			
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			c.setPadding(0, 0, 0, u.dp(35));
			
			c.addView(addButton);
		} else {
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			addView(addButton);
		}
	}
	
	@Override
	public void restoreItems(SparseArray<DBItem> items) {
		// After an auto-location switch, every view is dropped and rebuilt, and clear below
		// becomes true.
		if (getLayoutContainer().autoLocationSwitched) {
			itemContainer.removeAllViews();
			getLayoutContainer().setAutoLocationSwitched(false);
		}
		
		final UiHelper u = getRes();
		final WeatherActivity2 activity = getActivity();
		final boolean clear = (itemContainer.getChildCount() == 0);
		final int count = items.size();
		
		
		// A removal is already running, so the new set waits in items until the removal listeners
		// replay it.
		if (removing) {
			this.items = items;
			return;
		} else if (itemContainer.getChildCount() > items.size()) {
			removing = true;
			
			for (int i = 0; i < itemContainer.getChildCount(); i++) {
				LocationItemView v = (LocationItemView)itemContainer.getChildAt(i);
				boolean found = false;
				
				for (int j = 0; j < count; j++) {
					DBItem item = items.get(items.keyAt(j));
					if (v.getId() == item.getId()) {
						found = true;
						break;
					}
				}
				
				if (!found) {
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.setInterpolator(new AccelerateInterpolator());
					
					Animator anim1 = ObjectAnimator.ofFloat(v, "scaleX", 0.0f);
					Animator anim2 = ObjectAnimator.ofFloat(v, "scaleY", 0.0f);
					animatorSet.playTogether(anim1, anim2);
					
					animatorSet.setDuration(300);
					animatorSet.addListener(new RemoveItemListener(this, i, u, v));
					animatorSet.start();
					
					break;
				}
			}
		} else {
			// Two passes: pass 0 handles only auto-location items and pass 1 handles the rest, so
			// auto-location items are placed before the others.
			for (int pass = 0; pass < 2; pass++) {
				for(int i = 0; i < count; i++) {
					final DBItem item = items.get(items.keyAt(i));
					final boolean goodPass = item.isAutoLocation() ? pass == 0 : pass == 1;
				
					if (!goodPass) {
						continue;
					}

					// A view is added when the list is empty or the item has no view yet
					boolean finalAdd = clear;
					
					// When views and items are equal in number, no view is added and existing
					// views only refresh their selection; e.g. 3 views and 4 items means each item
					// is searched for, and only the one with no matching view id gets added.
					if (!clear && itemContainer.getChildCount() < items.size()) {
						finalAdd = true;
						
						for (int j = 0; j < itemContainer.getChildCount(); j++)
							if (item.getId() == itemContainer.getChildAt(j).getId()) {
								finalAdd = false;
								break;
							}
					}
					
					if (!finalAdd) {
						LocationItemView itemView = null;
						
						for (int j = 0; j < itemContainer.getChildCount(); j++)
							if (item.getId() == itemContainer.getChildAt(j).getId()) {
								itemView = ((LocationItemView)itemContainer.getChildAt(j));
								break;
							}
						
						if (itemView != null)
							itemView.updateSelection(item);
						
						continue;
					}
					
					LocationItemView v = new LocationItemView(this, u, activity);
					v.setData(item);
					
					if (item.isAutoLocation()) {
						itemContainer.addView(v, 0);
					} else {
			            if (!clear) {
			            	// The insert position is the item's index in the full set, limited to
			            	// the last child index; e.g. i = 5 with 3 children inserts at 2. The
			            	// index counts auto-location items as well.
			            	int scrollTo = i;
			            	
							if (scrollTo >= itemContainer.getChildCount())
								scrollTo = (itemContainer.getChildCount() > 0) ? itemContainer.getChildCount() - 1 : 0;
			            	
			            	itemContainer.addView(v, scrollTo);
			            } else{
			            	itemContainer.addView(v);
			            }
					}
					
		            AnimatorSet animatorSet = new AnimatorSet();
		            Animator anim1 = ObjectAnimator.ofFloat(v, "scaleX", 0.0f, 1.0f);
		            Animator anim2 = ObjectAnimator.ofFloat(v, "scaleY", 0.0f, 1.0f);
		            animatorSet.playTogether(anim1, anim2);
		            animatorSet.setInterpolator(new OvershootInterpolator(1.5f));
		            animatorSet.setDuration(200);
		            animatorSet.start();
		            
					// Scrolling is posted so it runs after the new view has been laid out.
					scrollView.post(new ScrollToItemTask(this, item, v));
				}
			}
		}
		
		if (!removing)
			this.items = null;
		
		// Do we show the add button or no?
		int minForAdd = 2;
		// Lite and locked builds hide the add button after one location, and other builds after
		// two.
		if (AppFlags.liteVersion || AppFlags.lockedVersion) {
			minForAdd = 1;
		}
		
		if (itemContainer != null && itemContainer.getChildCount() >= minForAdd) {
			addButton.setVisibility(View.INVISIBLE);
		} else {
			addButton.setVisibility(View.VISIBLE);
			addButton.setFocusable(true);
            addButton.requestFocus();
		}
		
		if (itemContainer.getChildCount() == 0) {
			scrollView.setVisibility(View.GONE);
		} else {
			scrollView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public Drawable getPageIndicator() {
		return getRes().getDrawable(R.drawable.page_location);
	}

	@Override
	public void hide(boolean animate) {
		shown = false;
	}
	
	@Override
	public void show(final boolean animate) {
		shown = true;
		
		// With animation, the list scrolls to the first active location's view and raises its
		// elevation to 8 dp on Lollipop and later.
		if (scrollView != null && itemContainer != null && animate) {
			for (int i = 0; i < itemContainer.getChildCount(); i++) {
				
				LocationItemView v = (LocationItemView)itemContainer.getChildAt(i);
				DBItem dbItem = v.getItem();
				
				if (dbItem != null && dbItem.isActive()) {
					if (WeatherActivity2.isLollipopOrLater()) {
						UiHelper.setElevation(v, AppFlags.dpToPx(8));
					}
					scrollView.smoothScrollTo(0, v.getTop());
					break;
				}
			}
		}
	}
	
	@Override
	public void stopAnimating() {
		animating = false;
	}
	
	@Override
	public void startAnimating() {
		animating = true;
	}
}
