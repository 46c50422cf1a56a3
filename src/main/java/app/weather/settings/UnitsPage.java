/*
 * Shows a two-row temperature unit picker, with Celsius at position 1 and Fahrenheit at position
 * 2, and marks the chosen row with a dot drawable. populate reads the starting choice from args.
 * confirm moves the dot and passes the choice to the activity through setUseFahrenheit. advance
 * returns to the parent SettingsMenu through animateOut.
 */
package app.weather.settings;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.forecast.hourly.SideMenuView;

import com.android.cts.weather.R;

public class UnitsPage extends SettingsPage {

	public boolean fahrenheitSelected;
	public TextView celsiusView;
	public TextView fahrenheitView;

	public UnitsPage(SideMenuView mv) {
		super(mv);
		if(stack != null) stack.push(this);
	}
	
	@Override
	public void populate() {
		if(icon != null) icon.setImageDrawable(res.getDrawable(R.drawable.settings_units));
		subtitleView.setText(getContext().getString(R.string.units));
		// On this page the header shows only the section name, with the title line cleared.
		titleView.setText("");
		
		celsiusView = new TextView(getContext());
		celsiusView.setPadding(res.dp(10), 0, 0, 0);
		celsiusView.setGravity(Gravity.CENTER_VERTICAL);
		celsiusView.setTypeface(host.getActivity().getBoldTypeface());
		res.setTextSize(celsiusView, 20);
		celsiusView.setText("\u00B0C");
		celsiusView.setTextColor(0xFFF1F1F1);
		celsiusView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,res.dp(75)));
		pageList.addView(celsiusView);
		
		fahrenheitView = new TextView(getContext());
		fahrenheitView.setPadding(res.dp(10), 0, 0, 0);
		fahrenheitView.setGravity(Gravity.CENTER_VERTICAL);
		fahrenheitView.setTypeface(host.getActivity().getBoldTypeface());
		res.setTextSize(fahrenheitView, 20);
		fahrenheitView.setText("\u00B0F");
		fahrenheitView.setTextColor(0xFFF1F1F1);
		fahrenheitView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,res.dp(75)));
		pageList.addView(fahrenheitView);
		
		Drawable tick = res.getDrawable(R.drawable.tv_dot);
		fahrenheitSelected = false;
		// Missing args means Celsius; otherwise the use_fh flag picks the starting row.
		if(args != null) fahrenheitSelected = args.getBoolean("use_fh");
		
		// The marked row gets the dot with no padding. The other row is padded by the dot's
		// intrinsic width, so both labels start at the same x.
		if(fahrenheitSelected){
			fahrenheitView.setPadding(0, 0, 0, 0);
			fahrenheitView.setCompoundDrawablesWithIntrinsicBounds(tick, null, null, null);
			celsiusView.setPadding(tick.getIntrinsicWidth(), 0, 0, 0);
		}else{
			celsiusView.setPadding(0, 0, 0, 0);
			celsiusView.setCompoundDrawablesWithIntrinsicBounds(tick, null, null, null);
			fahrenheitView.setPadding(tick.getIntrinsicWidth(), 0, 0, 0);
		}
	}

	@Override
	public void onPageChanged(int pos) {
	}
	
	@Override
	public boolean advance() {
		// Depends on SettingsMenu.confirm having added this page as its child. animateOut is
		// skipped when the menu's unitsPage field is null.
		SettingsMenu menu = (SettingsMenu)getParent();
		if(menu.unitsPage != null) menu.unitsPage.animateOut(menu);
		return true;
	}

	@Override
	public boolean confirm() {
		if(celsiusView == null || fahrenheitView == null) return false;
		Drawable tick = res.getDrawable(R.drawable.tv_dot);
		// Positions other than 1 and 2 change nothing.
		switch (position) {
		case 1:
			celsiusView.setCompoundDrawablesWithIntrinsicBounds(tick, null, null, null);
			celsiusView.setPadding(0, 0, 0, 0);
			// The int overload with 0 ids removes the drawable, and the padding takes the place of
			// the dot's width.
			fahrenheitView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			fahrenheitView.setPadding(tick.getIntrinsicWidth(), 0, 0, 0);
			host.getActivity().setUseFahrenheit(false);
			break;
		case 2:
			celsiusView.setPadding(tick.getIntrinsicWidth(), 0, 0, 0);
			celsiusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			fahrenheitView.setCompoundDrawablesWithIntrinsicBounds(tick, null, null, null);
			fahrenheitView.setPadding(0, 0, 0, 0);
			host.getActivity().setUseFahrenheit(true);
			break;
		}
		
    	// Returns false for every position, while SettingsMenu.confirm returns true.
    	return false;
	}
}
