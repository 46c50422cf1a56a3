/*
 * Lays out a summary card and an hourly detail view inside one page, side by side at first, and
 * forwards every page lifecycle call to both children. Each forwarding method checks the child for
 * null and calls the summary card before the detail view. Size changes re-split the space: two
 * equal halves in landscape, or a two-thirds top and one-third bottom split in portrait. The
 * shown, landscape and animating flags and layoutContainer are fields of the PageView base class,
 * and this panel updates them next to its children.
 */
package app.forecast.hourly;

import android.os.Bundle;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.drabevik.weatherservice.db.DBItem;

import app.common.AppFlags;
import app.timer.TimerView;
import app.weather.home.HomePagerLayout;

public class DualPagePanel extends PageView {
	public CurrentWeatherCard summaryPage;
	public HourlyPageView detailPage;
	
	public DualPagePanel(HomePagerLayout parent) {
		super(parent);
		
		setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// The constructor sizes each child from the parent's width at that moment, so each half is
		// parent width / 2 (e.g. 1080 px gives 540 px each); onSizeChanged later recomputes this
		// from the panel's own size.
		summaryPage = new CurrentWeatherCard(parent);
		
		RelativeLayout.LayoutParams lp =
				new RelativeLayout.LayoutParams(parent.getWidth()/2, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		summaryPage.setLayoutParams(lp);
		addView(summaryPage);
		
		detailPage = new HourlyPageView(parent);

		lp =
			new RelativeLayout.LayoutParams(parent.getWidth()/2, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		detailPage.setLayoutParams(lp);

		addView(detailPage);
		

		// The detail view starts pushed 30 dp down and at 30% opacity.
		detailPage.setTranslationY(getRes().dp(30));
		detailPage.setAlpha(0.3f);
	}
	
	@Override
	public boolean isPageShown() {
		return shown;
	}
	
	@Override
	public void setLandscape(boolean value) {
		// The flag is copied to both children, and the detail view also recomputes its paddings
		// for the new orientation.
		landscape = value;
		
		if (summaryPage != null) {
			summaryPage.landscape = value;
		}
		
		if (detailPage != null) {
			detailPage.landscape = value;
			detailPage.setPagePaddings(value);
		}
	}

	@Override
	public void restoreState(Bundle state) {
		if (summaryPage != null) {
			summaryPage.restoreState(state);
		}
		
		if (detailPage != null) {
			detailPage.restoreState(state);
		}
	}
	
	@Override
	public void detachContainer() {
		if (summaryPage != null) {
			summaryPage.detachContainer();
		}
		
		if (detailPage != null) {
			detailPage.detachContainer();
		}
		
		// The children drop their containers before this panel clears its own reference.
		layoutContainer = null;
	}

	@Override
	public void onActiveChanged(boolean value) {
		if (summaryPage != null) {
			summaryPage.onActiveChanged(value);
		}
		
		if (detailPage != null) {
			detailPage.onActiveChanged(value);
		}
	}
	
	@Override
	public void restoreItems(SparseArray<DBItem> items) {
		if (summaryPage != null) {
			summaryPage.restoreItems(items);
		}
		
		if (detailPage != null) {
			detailPage.restoreItems(items);
		}
	}
	
	@Override
	public TimerView getAnimator() {
		// Only the summary card supplies the animator; without it the result is null, even if the
		// detail view exists.
		if (summaryPage != null) {
			return summaryPage.getAnimator();
		}
		
		return null;
	}
	
	@Override
	public void setItem(final DBItem item) {
		if (summaryPage != null) {
			summaryPage.setItem(item);
		}
		
		if (detailPage != null) {
			detailPage.setItem(item);
		}
	}
	
	@Override
	public void hide(boolean animate) {
		shown = false;
		
		if (summaryPage != null) {
			summaryPage.hide(animate);
		}
		
		if (detailPage != null) {
			detailPage.hide(animate);
		}
	}
	
	@Override
	public void show(boolean animate) {
		shown = true;
		
		if (summaryPage != null) {
			summaryPage.show(animate);
		}
		
		if (detailPage != null) {
			detailPage.show(animate);
		}
	}
	
	@Override
	public void stopAnimating() {
		if (summaryPage != null) {
			summaryPage.stopAnimating();
		}
		
		if (detailPage != null) {
			detailPage.stopAnimating();
		}
		
		animating = false;
	}
	
	@Override
	public void startAnimating() {
		if (summaryPage != null) {
			summaryPage.startAnimating();
		}
		
		if (detailPage != null) {
			detailPage.startAnimating();
		}
		
		animating = true;
	}
	
	@Override
	public void setFooterVisible(final boolean visible) {
		if (summaryPage != null) {
			summaryPage.setFooterVisible(visible);
		}
		
		if (detailPage != null) {
			detailPage.setFooterVisible(visible);
		}
	}
	
	@Override
	public void onReset() {
		if (summaryPage != null) {
			summaryPage.onReset();
		}
		
		if (detailPage != null) {
			detailPage.onReset();
		}
	}
	
	
	@Override
	public void onSizeChanged(final int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if (w != oldw || h != oldh) {
			// Posting the change delays it until after the current layout pass, so the new layout
			// params are not swapped in while the size change is still being handled.
			post(new Runnable() {
				@Override
				public void run() {
					// Both children must exist, because the two layout params are computed
					// together.
					if (summaryPage != null && detailPage != null) {
						RelativeLayout.LayoutParams summaryLp =
								(RelativeLayout.LayoutParams)summaryPage.getLayoutParams();
						RelativeLayout.LayoutParams detailLp =
								(RelativeLayout.LayoutParams)detailPage.getLayoutParams();
						
						if (landscape) {
							summaryLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							summaryLp.width = getWidth()/2;
							summaryLp.height = LayoutParams.MATCH_PARENT;
							

                            detailLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            // In landscape the right half is moved 30 dp in from the right edge,
                            // and the portrait branch sets this margin back to 0.
                            detailLp.rightMargin = AppFlags.dpToPx(30);
                            detailLp.width = getWidth()/2;
                            detailLp.height = LayoutParams.MATCH_PARENT;
						}
						
						else {
							// The summary gets two thirds of the height and the detail the rest;
							// e.g. a height of 900 gives 600 and 300.
							int height = (int)((double)getHeight()/1.5);
							
							summaryLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							summaryLp.leftMargin = 0;
							summaryLp.width = LayoutParams.MATCH_PARENT;
							summaryLp.height = height;
							

                            detailLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            detailLp.rightMargin = 0;
                            detailLp.width = LayoutParams.MATCH_PARENT;
                            detailLp.height = getHeight() - height;
						}
						
						summaryPage.setLayoutParams(summaryLp);
						detailPage.setLayoutParams(detailLp);
					}
				}
			});
		}
	}
}
