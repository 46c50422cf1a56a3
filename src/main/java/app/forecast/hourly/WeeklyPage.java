/*
 * Fills a scrolling column with one forecast card per weekly entry of the selected item,
 * rebuilding the whole column on each setItem call. Row height and compact card layout depend on
 * screen flags set in the constructor. In locked builds a centred tappable banner covers the list;
 * it is hidden when the in-app subscription is active or the overlay is hidden, and spacer views
 * pad the column when a banner view exists on the activity.
 */
package app.forecast.hourly;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;
import com.drabevik.weatherservice.db.DBWeekly;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

import app.common.AppFlags;
import app.common.UiHelper;
import app.ui.search.ForecastCardView;
import app.ui.weather.PaddedWeatherLayer;
import app.util.AppUtils;
import app.weather.home.HomePagerLayout;

public class WeeklyPage extends PaddedWeatherLayer {
	/**
	 * Weekday names indexed by calendar day constants, so week.getDay() selects a name directly;
	 * index 0 is unused in this array.
	 */
	public final String[] weekdayNames = new DateFormatSymbols().getWeekdays();
	
	public LinearLayout container;
	/**
	 * Shared icon cache passed to every forecast card.
	 */
	public SparseArray<BitmapDrawable> icons;
	public ScrollView scrollView;
	public RelativeLayout unlockBanner;
	
	public final int itemHeight;
	public final boolean compact;
	
	public WeeklyPage(HomePagerLayout parent) {
		super(parent);
		
		// Compact when the screen is large or a tablet but not a large display, or when the width
		// is under 320 dp with a screen size below 3.
		compact = !((!AppFlags.largeScreen && !AppFlags.isTablet) || WeatherActivity2.isLargeDisplay())
				|| (
					AppFlags.screenWidthDp < 320 && AppFlags.screenSize < 3);
		
		// Rows are 72 dp (high density) or 63 dp in compact mode, and 84 dp otherwise.
		if (compact) {
			if (AppFlags.highDensity) {
				itemHeight = getRes().dp(72);
			} else {
				itemHeight = getRes().dp(63);
			}
		} else {
			itemHeight = getRes().dp(84);
		}
		
		icons = new SparseArray<BitmapDrawable>();
		
		scrollView = new ScrollView(getContext());
		scrollView.setVerticalFadingEdgeEnabled(true);
		scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(scrollView);
		
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		scrollView.addView(container);
		
		if (AppFlags.lockedVersion) {
			unlockBanner = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams lp = AppUtils.createLayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					RelativeLayout.CENTER_IN_PARENT);
			unlockBanner.setLayoutParams(lp);
			
			int pad = getRes().dp(42);
			unlockBanner.setPadding(pad, pad, pad, pad);
			unlockBanner.setBackgroundColor(0xeeffffff);
			
			addView(unlockBanner);
			
			TextView tv = new TextView(getContext());
			tv.setText("Unlock Forecast");
			tv.setTextColor(Color.BLACK);
			getRes().setTextSize(tv, 30);
			
			unlockBanner.addView(tv);
			
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the banner opens the menu and then its overlay, anchored on the
					// tapped text.
					parent.showMenu(true).showOverlay(v);
				}
			});
			
			if (getActivity().inAppManager.subscribed) {
				unlockBanner.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void setItem(DBItem item) {
		if (item == null) {
			return;
		}
		
		ArrayList<DBWeekly> weekly = item.getWeekly();

		if (container != null) {
			container.removeAllViews();
		}
		
		final UiHelper u = getRes();
		Typeface typeface = getActivity().getLightTypeface();
		
		// size + 1 is the last index, so lastItem is true only for the final entry; e.g. 7 entries
		// give size 5, and only count 6 is marked.
		int size = weekly.size() - 2;

		// The spacers go above and below the rows only in locked builds where the activity has a
		// banner view.
		boolean needsPadding = AppFlags.lockedVersion && getActivity().bannerView != null;
		
		int count = 0;
		
		if (needsPadding) {
			addSpacer(false);
		}
		
		for (DBWeekly week: weekly) {
			boolean lastItem = size + 1 == count;
			
			addWeeklyRow(u, week, typeface, lastItem);

			count ++;
		}
		
		if (needsPadding) {
			addSpacer(true);
		}
	}
	
	@Override
	public void show(boolean animate) {
		shown = true;
		
		if (scrollView != null) {
			// Each time the page is shown, the list starts again at the top.
			scrollView.fullScroll(ScrollView.FOCUS_UP);
		}
	}
	
	public final void addWeeklyRow(UiHelper u, DBWeekly week, Typeface typeface, boolean lastItem) {
        View v = new ForecastCardView(getContext(), week, u, typeface,
                icons, lastItem, weekdayNames[week.getDay()], compact);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, itemHeight);
        v.setLayoutParams(llp);
        
        container.addView(v);
	}
	
	/**
	 * Adds a spacer of half a row's height to the container; the bottom one is taller.
	 */
	public final void addSpacer(boolean isBottomSpacer) {
		// For an 84 dp row this gives 42 dp, or 57 dp for the bottom spacer.
		int bottomSpacerHeight = (itemHeight/2);
		
		if (isBottomSpacer) {
			bottomSpacerHeight += getRes().dp(15);
		}
		
		View v = new View(getContext());
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, bottomSpacerHeight);
		
		v.setLayoutParams(llp);
		
		container.addView(v);		
	}

	@Override
	public void setOverlayHidden(boolean value) {
		if (unlockBanner != null) {
			unlockBanner.setVisibility(value ? View.GONE : View.VISIBLE);
		}
	}
}
