/*
 * Builds the settings screen shown over the side menu: a header with a back arrow and title, then
 * a scrolling list with a units row, auto location and notification switches, a theme row and,
 * when something can open it, a privacy row. The starting states come from the container's config
 * bundle. Taps go to onClick and switch changes to onCheckedChanged, and both write through to the
 * activity. The theme row adds a BackgroundPicker above the list. hide() closes that picker first
 * if it is open; otherwise it animates the panel out and lets TopOverlayRemoveListener take it
 * down. Fixed view ids tie each row to the click switch and to the RelativeLayout rules.
 */
package ambient.overlay;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import app.common.UiHelper;
import app.common.util.DeviceInfo;
import app.forecast.hourly.SideMenuView;
import app.forecast.hourly.TopOverlayRemoveListener;
import app.main.graphics.drawable.SwitchDrawable;
import app.weather.home.HomePagerLayout;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;

// Phone settings panel of the side menu: units, auto location, notifications, theme picker, privacy policy.
public class SettingsPanel extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Opened by the privacy row, which is only added when some activity can view this address.
	 */
	public static final String PRIVACY_URL = "http://weatherapp.example/privacypolicy_weather.html";

	public final SideMenuView menu;
	public final UiHelper res;
	public ImageView backButton;
	public ScrollView contentScroll;
	public TemperatureLabel unitsRow;
	public TextView themeRow;
	public BackgroundPicker themePicker;
	public SwitchDrawable switchDrawable;

	public SettingsPanel(SideMenuView menu, UiHelper res) {
		super(menu.getContext());
		this.menu = menu;
		this.res = res;
		// Consumes every touch on the panel, so taps on its empty areas never fall through to the
		// side menu underneath.
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) { return true; }
		});
		UiHelper.setBackground(this, new ColorDrawable(-12829636));
		Typeface typeface = getActivity().getBoldTypeface();
		// May be null, and every read below guards against it: a missing bundle leaves the units
		// unselected for Fahrenheit and both switches off.
		Bundle config = getLayoutContainer().getConfig();

		RelativeLayout header = new RelativeLayout(getContext());
		// Fixed id so the scroll view below can be placed BELOW it and the title RIGHT_OF the back
		// button.
		header.setId(9999);
		UiHelper.setBackground(header, new ColorDrawable(-10526881));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, res.dp(56));
		// Shifted down by the status bar height so the header starts below the status bar.
		lp.topMargin = getStatusBarHeight();
		header.setLayoutParams(lp);
		addView(header);

		backButton = new ImageView(getContext());
		backButton.setId(9998);
		backButton.setFocusable(true);
		backButton.setScaleType(ImageView.ScaleType.CENTER);
		backButton.setImageDrawable(res.getDrawable(R.drawable.arrow_back));
		backButton.setOnClickListener(this);
		backButton.setLayoutParams(new LayoutParams(res.dp(56), res.dp(56)));
		header.addView(backButton);

		TextView title = new TextView(getContext());
		title.setText(getContext().getString(R.string.settings));
		title.setTextColor(Color.WHITE);
		title.setTypeface(typeface);
		title.setGravity(Gravity.CENTER_VERTICAL);
		res.setTextSize(title, 21);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RIGHT_OF, 9998);
		title.setLayoutParams(lp);
		header.addView(title);

		contentScroll = new ScrollView(getContext());
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(BELOW, 9999);
		contentScroll.setLayoutParams(lp);
		addView(contentScroll);
		LinearLayout list = new LinearLayout(getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		contentScroll.addView(list);

		unitsRow = new TemperatureLabel(getContext(), res, typeface, getContext().getString(R.string.units));
		unitsRow.setId(1013);
		unitsRow.setFocusable(true);
		unitsRow.setOnClickListener(this);
		// Passes 0 as the second argument here, while a tap passes 275.
		unitsRow.selectUnit(config != null && config.getBoolean("use_fh"), 0);
		list.addView(unitsRow);

		// Joined with a newline so createSwitch splits it into a title and a smaller subtitle.
		String notifications = getContext().getString(R.string.notifications) + "\n" + getContext().getString(R.string.recommendations_description);
		list.addView(createSwitch(1016, getContext().getString(R.string.auto_location), config != null && config.getBoolean("use_auto"), typeface));
		list.addView(createSwitch(1014, notifications, config != null && config.getBoolean("use_not"), typeface));
		// Hides auto location only when a config exists and its pr_av flag is false; with no
		// config the switch stays visible. findViewById finds it because the list is already a
		// descendant of this panel.
		if (config != null && !config.getBoolean("pr_av")) {
			findViewById(1016).setVisibility(View.GONE);
		}

		themeRow = createRow(1015, typeface);
		list.addView(themeRow);
		// Must come after themeRow is assigned, because refresh writes the saved theme's name into
		// that row.
		refresh();
		// The privacy row is only added when an activity can handle a view intent for the address,
		// so the 1017 click always has somewhere to go.
		if (DeviceInfo.hasUrl(getContext(), PRIVACY_URL)) {
			TextView privacy = createRow(1017, typeface);
			setRowText(privacy, getContext().getString(R.string.privacy), "Open Privacy Policy");
			list.addView(privacy);
		}
	}

	public final TextView createRow(int id, Typeface typeface) {
		TextView row = style(new TextView(getContext()), id, typeface);
		row.setFocusable(true);
		row.setOnClickListener(this);
		return row;
	}

	/**
	 * Text before the first newline becomes the title and the rest the subtitle. For example,
	 * "A\nB" gives title A and subtitle B, while text with no newline gets no subtitle.
	 */
	public final Switch createSwitch(int id, String text, boolean checked, Typeface typeface) {
		Switch row = style(new Switch(getContext()), id, typeface);
		int nl = text.indexOf('\n');
		setRowText(row, nl < 0 ? text : text.substring(0, nl), nl < 0 ? null : text.substring(nl + 1));
		row.setChecked(checked);
		row.setOnCheckedChangeListener(this);
		return row;
	}

	/** The look every row shares. */
	private <T extends TextView> T style(T row, int id, Typeface typeface) {
		row.setId(id);
		row.setTextColor(Color.WHITE);
		row.setTypeface(typeface);
		res.setTextSize(row, 20);
		int pad = res.dp(15);
		row.setPadding(pad, pad, pad, pad);
		row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	/**
	 * With a subtitle, the spans run from title.length() to the end, so the newline and the
	 * subtitle are drawn at 0.75 size in a separate colour. For example, the title "Units" starts
	 * the spans at index 5.
	 */
	public static void setRowText(TextView view, String title, String subtitle) {
		if (subtitle == null) {
			view.setText(title);
			return;
		}
		SpannableString text = new SpannableString(title + "\n" + subtitle);
		text.setSpan(new RelativeSizeSpan(0.75f), title.length(), text.length(), 0);
		text.setSpan(new ForegroundColorSpan(-3158065), title.length(), text.length(), 0);
		view.setText(text);
	}

	public String[] getThemesNames() {
		return menu.getThemesNames();
	}

	public SideMenuView getMenu() {
		return menu;
	}

	public WeatherActivity2 getActivity() {
		return menu.getActivity();
	}

	public int getStatusBarHeight() {
		return menu.getContainer().getStatusBarHeight();
	}

	public HomePagerLayout getLayoutContainer() {
		return menu.getContainer();
	}

	public void setBG(int background) {
		getLayoutContainer().setBG(background);
	}

	// Shows the saved theme's name under the theme row
	public void refresh() {
		// The saved index defaults to 1; an index outside the names array shows the title alone.
		int background = getActivity().getNewVersionPrefs().getInt("background", 1);
		String[] names = getThemesNames();
		setRowText(themeRow, getContext().getString(R.string.change_theme), background >= 0 && background < names.length ? names[background] : null);
	}

	public void showThemePicker() {
		// Only one picker exists at a time, so a second tap while it is open does nothing.
		if (themePicker != null) {
			return;
		}
		themePicker = new BackgroundPicker(this, res);
		themePicker.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(themePicker);
		// Blocks focus in the list and on the back button while the picker is on top.
		contentScroll.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		contentScroll.setFocusable(false);
		backButton.setFocusable(false);
		AnimatorSet set = new AnimatorSet();
		set.setDuration(175L);
		set.setInterpolator(new DecelerateInterpolator());
		// Slides up from 30% of the panel height while fading in; for example, a 1000 px panel
		// starts the picker 300 px lower.
		set.playTogether(ObjectAnimator.ofFloat(themePicker, "translationY", 0.3f * getHeight(), 0f),
				ObjectAnimator.ofFloat(themePicker, "alpha", 0f, 1f));
		set.start();
	}

	public void hide() {
		// While the picker is open, hide closes only the picker and the panel stays up.
		if (themePicker != null) {
			themePicker.dismiss();
			return;
		}
		// Does nothing if the menu no longer holds a settings panel or is busy.
		if (menu.settingsPanel == null || menu.isBusy) {
			return;
		}
		getActivity().loadAdsIfReady();
		if (WeatherActivity2.isLollipopOrLater()) {
			HomePagerLayout container = getLayoutContainer();
			// The circle is centred on the menu button, 10 dp lower, and shrinks from the larger
			// of the menu's width and height down to 0. TopOverlayRemoveListener receives the end
			// of the animation.
			Animator reveal = ViewAnimationUtils.createCircularReveal(this, container.getButtonMenuX(), container.getButtonMenuY() + res.dp(10), Math.max(menu.getWidth(), menu.getHeight()), 0f);
			reveal.setDuration(300);
			reveal.addListener(new TopOverlayRemoveListener(menu));
			reveal.start();
		} else {
			AnimatorSet set = new AnimatorSet();
			// Drops a third of the height while fading out. The division is on integers, so a 1000
			// px panel moves 333 px.
			set.playTogether(ObjectAnimator.ofFloat(this, "translationY", 0f, getHeight() / 3),
					ObjectAnimator.ofFloat(this, "alpha", 1f, 0f));
			set.setInterpolator(new AccelerateInterpolator(1.5f));
			set.setDuration(150);
			set.addListener(new TopOverlayRemoveListener(menu));
			set.start();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case 9998:
				hide();
				break;
			case 1013:
				// Flips the unit that is currently shown, animates the row and stores the new
				// choice through the activity.
				boolean fahrenheit = !unitsRow.fahrenheitSelected;
				unitsRow.selectUnit(fahrenheit, 275L);
				getActivity().setUseFahrenheit(fahrenheit);
				break;
			case 1015:
				showThemePicker();
				break;
			case 1017:
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_URL)));
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Only the 1016 and 1014 switches use this listener, so any id other than 1016 is the
		// notification switch.
		if (button.getId() == 1016) {
			getActivity().setUseAutoLocation(checked);
			// Flags the container that auto location was changed from here.
			getLayoutContainer().setAutoLocationSwitched(true);
		} else {
			getActivity().setUseNotifications(checked);
		}
	}
}
