/*
 * Builds the top bar of a weather page: a tappable location title with an overlapping locations
 * label, then optional temperature, refresh and menu buttons. On a large tablet the bar splits
 * into a 55/45 pair of columns, title on the left and buttons on the right; elsewhere the title
 * takes the remaining width and the buttons follow it in the same row. Taps and D-pad keys hand
 * off to the host pager or the owning activity: picking a location, asking for a refresh, opening
 * the overlay or menu, or paging. The small listener classes in this package read and change its
 * public views and drawables, so these fields are shared state.
 */
package app.ui.search;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import app.util.AppUtils;
import app.weather.TemperatureSensorHelper;
import app.weather.home.AnimatorFlagListener;
import app.weather.home.HomePagerLayout;
import app.weather.service.LocationActivity;
import ambient.overlay.TemperatureDialog;
import app.common.AppFlags;
import app.common.util.DeviceInfo;
import app.common.UiHelper;
import app.graphics.DrawableFactory;

import java.util.ArrayList;

public class LocationBarView extends LinearLayout {

	/**
	 * Page this bar belongs to, -1 until set; on page 0 showLocation never makes the title
	 * visible.
	 */
	public int pageIndex = -1;

	public HomePagerLayout host;

	public TextView locationText;
	public TextView locationsLabel;

	public ImageView tempButton;

	public ImageView refreshButton;
	public Drawable refreshDrawable;
	public Drawable plusDrawable;
	public ImageView menuButton;

	public String next24HoursText;
	public String next5DaysText;

	public String locationName;
	public String cityName;
	public String regionName;

	public int currentLocationId;
	public boolean paused;
	/**
	 * Chooses what gets focus after a D-pad left page change: 0 picks the refresh button, any
	 * other value the title.
	 */
	public int focusTarget = 1;
	public DBItem currentItem;
	/**
	 * Locations listed in the picker dialog, in key order; null or empty makes a tap on the title
	 * do nothing.
	 */
	public SparseArray<DBItem> locations;
	public final UiHelper scale;

	public final RotateAnimation refreshSpin;
	public TemperatureSensorHelper sensorHelper;

	/**
	 * Static accessor so the listener classes can reach the owning activity.
	 */
	public static WeatherActivity2 activityOf(LocationBarView view){
		return view.getActivity();
	}

	/**
	 * Assumes the context is a WeatherActivity2; any other context throws ClassCastException here.
	 */
	private WeatherActivity2 getActivity(){
		return (WeatherActivity2)getContext();
	}

	public String extraName;

	public LocationBarView(HomePagerLayout host, UiHelper scaler) {
		super(host.getContext());

		RelativeLayout vgLeft = null;
		LinearLayout vgRight;

		setOrientation(LinearLayout.HORIZONTAL);
		// Large tablet: split into weighted columns, 55% for the title and 45% for the buttons;
		// otherwise the buttons go straight into this bar.
		if(AppFlags.isTablet && WeatherActivity2.isLargeScreen){
			vgLeft = new RelativeLayout(getContext());
			vgRight = new LinearLayout(getContext());

			vgLeft.setLayoutParams(new LinearLayout.LayoutParams(
					0,
					ViewGroup.LayoutParams.FILL_PARENT, .55f));
			vgRight.setLayoutParams(new LinearLayout.LayoutParams(
					0,
					ViewGroup.LayoutParams.FILL_PARENT, .45f));

			addView(vgLeft);
			addView(vgRight);
		}else{
			vgRight = this;
		}

		scale = scaler;
		this.host = host;

		next24HoursText = getContext().getString(R.string.next_24_hours);
		next5DaysText = getContext().getString(R.string.next_5_days);

		setId(DeviceInfo.generateViewId());
		// host must be assigned before this, since createLayoutParams reads its status bar height
		// and orientation.
		setLayoutParams(createLayoutParams(scaler));

		final int buttonMargin = scale.dp(15);

		sensorHelper = new TemperatureSensorHelper(getContext());

		locationText = new TextView(getContext());
		locationsLabel = new TextView(getContext());

		refreshButton = new ImageView(host.getContext());
		refreshDrawable = scaler.getDrawable(R.drawable.refresh);
		refreshButton.setImageDrawable(refreshDrawable);
		plusDrawable = scaler.getDrawable(R.drawable.plus);

		menuButton = new ImageView(getContext());

		// Shared background colour list for the title and all buttons.
		ColorStateList btnColor = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_enabled } },
				new int[] { 0x55ffffff });

		RelativeLayout.LayoutParams params;
		// Holds the title and the locations label, both centred vertically in the same spot.
		final RelativeLayout vgLeft2 = new RelativeLayout(getContext());

		if(vgLeft != null){
			params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			vgLeft2.setLayoutParams(params);
			vgLeft.addView(vgLeft2);
		}else{
			// Weight 1 with zero width lets the title area take all the width the buttons leave.
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			params2.gravity = Gravity.CENTER_VERTICAL;
			params2.leftMargin = buttonMargin/2;
			vgLeft2.setLayoutParams(params2);
			addView(vgLeft2);
		}

		locationText.setMaxWidth(scaler.dp(220));

		locationText.setFocusable(true);
		locationText.setEllipsize(TextUtils.TruncateAt.END);
		locationText.setId(1);

		locationText.setTextColor(Color.WHITE);
		locationText.setTypeface(getActivity().getLightTypeface());
		locationText.setMaxLines(2);
		locationText.setPadding(buttonMargin/2, buttonMargin/2, buttonMargin/2, buttonMargin/2);
		if(vgLeft != null){
			locationText.setGravity(Gravity.RIGHT);
		}
		scaler.setTextSize(locationText, 21);

		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		if(vgLeft != null){
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		locationText.setLayoutParams(params);

		UiHelper.setBackground(locationText, DrawableFactory.createStateDrawable(btnColor,
				0x55ffffff, 0, null, new ShapeDrawable(new RectShape())));

		locationText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds one picker entry per location, flagging the one whose id matches
				// currentLocationId; the entries double as the dialog's labels because
				// LocationPickerItem is a CharSequence.
				if (locations != null && locations.size() > 0) {
					int count = locations.size();
					ArrayList pickerItems = new ArrayList<>();

					for (int i = 0; i < count; i++) {
						int key = locations.keyAt(i);
						DBItem value = locations.get(key);
						LocationPickerItem item;
						DBItem weatherItem = locations.get(key);
						if(value.getId() == currentLocationId){
							item = new LocationPickerItem(weatherItem, true);
						}else{
							item = new LocationPickerItem(weatherItem, false);
						}
						pickerItems.add(item);
					}

					if (pickerItems.size() == 0) {
						return;
					}

					CharSequence[] items = new CharSequence[
							pickerItems.size()];
					pickerItems.toArray(items);

					Context context = LocationBarView.this.getContext();

					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setIcon(R.drawable.widget_location_icon);
					builder.setTitle(" " + getResources().getString(R.string.select_location));
					// The listener gets the same list, so the tapped index maps back to the same
					// entry.
					builder.setItems(items, new LocationPickListener(LocationBarView.this, pickerItems));
					builder.setPositiveButton(getResources().getString(android.R.string.cancel), null);
					builder.show();
				}
			}
		});

		locationText.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Shows city and region only when both are known; returns true either way so the
				// long press is consumed and no click follows.
				if(LocationBarView.this.cityName != null && LocationBarView.this.regionName != null){
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

					builder.setTitle(getContext().getString(R.string.locations));
					builder.setMessage(LocationBarView.this.cityName + ", "
							+ LocationBarView.this.regionName);
					builder.setNeutralButton(
							getResources().getString(android.R.string.cancel),
							new DismissClickListener(LocationBarView.this));
					builder.create().show();
				}
				return true;
			}
		});

		locationText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is handled; returning false keeps default key handling, including
				// focus movement.
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}

				switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
						LocationBarView.this.host.previousPage();
						// Posted so focus is set after the page change rather than during this key
						// event.
						post(new Runnable() {
							@Override
							public void run() {
								if (LocationBarView.this.focusTarget == 0) {
									LocationBarView.this.refreshButton.requestFocus();
								} else {
									LocationBarView.this.locationText.requestFocus();
								}
							}
						});
				}

				return false;
			}
		});

		vgLeft2.addView(locationText);

		// The first call gives the title a two-line placeholder text so it keeps that size; the
		// second hides it as INVISIBLE, which still takes layout space, and sets the refresh
		// button's visibility.
		showLocation(".", ".");
		showLocation(null, null);

		locationsLabel.setTextColor(Color.WHITE);
		locationsLabel.setTypeface(getActivity().getLightTypeface());
		locationsLabel.setText(R.string.locations);
		scaler.setTextSize(locationsLabel, 21);
		locationsLabel.setPadding(buttonMargin/2, buttonMargin/2, buttonMargin/2, buttonMargin/2);

		RelativeLayout.LayoutParams params3 = AppUtils.createLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL);
		if(vgLeft != null){
			params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		locationsLabel.setLayoutParams(params3);

		vgLeft2.addView(locationsLabel);
		// Starts hidden; LocationsLabelShowListener and LocationsLabelHideListener can toggle it.
		locationsLabel.setVisibility(View.GONE);

		// Button padding is a third of the margin in the split layout and the full margin
		// otherwise: if buttonMargin is 45 px, that is 15 px against 45 px.
		final int tmpMargin = vgLeft != null? buttonMargin/3 : buttonMargin;
		// The temperature button exists only with a temperature sensor on API 14 or later, so
		// tempButton stays null otherwise.
		if (sensorHelper.sensor != null && DeviceInfo.getSdkInt() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			tempButton = new ImageView(getContext());
			tempButton.setFocusable(true);

			// A stored flag picks between the two temperature icons.
			boolean newTats = getActivity().
					getNewVersionPrefs().getBoolean("ktats", false);

			tempButton.setImageDrawable(scaler.getDrawable(newTats ?
					R.drawable.temp : R.drawable.temp_redpoint));

			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.CENTER_VERTICAL;
			if(vgLeft == null){
				params2.rightMargin = buttonMargin/2;
			}
			tempButton.setLayoutParams(params2);
			vgRight.addView(tempButton);

			tempButton.setPadding(tmpMargin, tmpMargin, tmpMargin, tmpMargin);
			UiHelper.setBackground(tempButton, DrawableFactory.createStateDrawable(btnColor, 0x55ffffff, 0));

			tempButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HomePagerLayout pager = LocationBarView.this.host;
					TemperatureSensorHelper store = LocationBarView.this.sensorHelper;
					// Opens the temperature overlay only if none is set and no clock refresh is
					// pending; storing it in dimOverlay makes repeat taps do nothing while it
					// stays set.
					if(pager.dimOverlay == null && !pager.needsClockRefresh){
						boolean useFahrenheit = pager.config.getBoolean("use_fh");
						pager.addView(pager.dimOverlay = new TemperatureDialog(
								LocationBarView.this, scale, useFahrenheit, store));
						// Fades the overlay in over 100 ms.
						ObjectAnimator animator = ObjectAnimator.ofFloat(pager.dimOverlay, "alpha", 0f, 1f);
						animator.setDuration(100);
						animator.setInterpolator(new DecelerateInterpolator(1.0f));
						animator.addListener(new AnimatorFlagListener(pager));
						animator.start();
					}
				}
			});
		}

		// Turns 0 to 355 degrees about the button's centre, looping forever at one turn per
		// second; it is not started in this class.
		refreshSpin = new RotateAnimation(0.0f, 355.0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		refreshSpin.setInterpolator(new LinearInterpolator());
		refreshSpin.setRepeatCount(-1); //infinite
		refreshSpin.setDuration(1000);

		refreshButton.setId(2);
		refreshButton.setVisibility(View.INVISIBLE);
		refreshButton.setFocusable(true);
		UiHelper.setBackground(refreshButton, DrawableFactory.createStateDrawable(btnColor, 0x55ffffff, 0));

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.CENTER_VERTICAL;
		if(vgLeft == null){
			params2.rightMargin = buttonMargin/2;
		}
		refreshButton.setLayoutParams(params2);
		vgRight.addView(refreshButton);

		refreshButton.setPadding(tmpMargin, tmpMargin, tmpMargin, tmpMargin);
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button acts as the add button while it shows plusDrawable, which
				// PlusIconListener sets, and as refresh otherwise.
				if(refreshButton.getDrawable().equals(plusDrawable)){
					host.showOverlay(false);
				}else{
					LocationActivity activity = activityOf(LocationBarView.this);

					// A refresh request goes out only when the activity reports its progress
					// display ready and a location is current; the message carries that location's
					// id as arg1.
					boolean prepared = activity.showProgress();
					if(prepared && activity.currentItem != null){

						Message msg = Message.obtain(null,
								43,
								activity.currentItem.getId(), 0);
						activity.serviceClient.sendRaw(msg);
					}
				}
			}
		});

		menuButton.setId(987);

		menuButton.setImageDrawable(scaler.getDrawable(R.drawable.menu));
		menuButton.setFocusable(true);

		menuButton.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// D-pad right pages forward, then posts a request to put focus back on the menu
				// button once the page has changed.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_RIGHT:
							LocationBarView.this.host.nextPage();
							post(new Runnable() {
								@Override
								public void run() {
									menuButton.requestFocus();
								}
							});
					}
				}
				return false;
			}
		});

		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params4.gravity = Gravity.CENTER_VERTICAL;
		if(vgLeft == null){
			params4.rightMargin = buttonMargin/2;
		}
		menuButton.setLayoutParams(params4);
		vgRight.addView(menuButton);

		menuButton.setPadding(tmpMargin, tmpMargin, tmpMargin, tmpMargin);
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				host.showMenu(false);
			}
		});

		UiHelper.setBackground(menuButton, DrawableFactory.createStateDrawable(btnColor, 0x55ffffff, 0));
	}

	/**
	 * Full width and 60 dp tall; the top margin clears the status bar, except when
	 * AppFlags.screenSize is 2 or less in landscape, where it is 0.
	 */
	public final RelativeLayout.LayoutParams createLayoutParams(UiHelper
			scaler) {
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, scaler.dp(60));

		if (WeatherActivity2.isLargeDisplay()) {
			params.topMargin = host.getStatusBarHeight();
		}else{
			if (AppFlags.screenSize <= 2) {
				params.topMargin = (host.isLandscape? 0 : host.getStatusBarHeight());
			}else{
				params.topMargin = host.getStatusBarHeight();
			}
		}

		return params;
	}

	public void clearRefreshAnimation() {
		refreshButton.clearAnimation();
	}

	/**
	 * A null name or extra hides the title but keeps its space; the refresh button then stays
	 * visible only while it shows the plus icon.
	 */
	public final void showLocation(String name, String extra) {
		if (name == null || extra == null) {
			locationText.setVisibility(View.INVISIBLE);

			refreshButton.setVisibility(refreshButton.getDrawable().
					equals(plusDrawable)? View.VISIBLE : View.INVISIBLE);
		} else {
			// Start of the extra line: name "Paris" and extra "France" give offset 6, past the
			// name and the newline, so the spans shrink "France" to 64% and dim it.
			int offset = name.length() + 1;
			locationName = name;

			SpannableString description;
			if (extra.length() > 0) {
				description = new SpannableString(AppUtils.concat3(
						name, "\n", extra));
				description.setSpan(new RelativeSizeSpan(0.64f),
						offset, description.length(),
						0);
				// Masking lowers white's alpha to 0x99 while keeping the colour channels.
				description.setSpan(new ForegroundColorSpan(
								Color.WHITE & 0x99ffffff),
						offset, description.length(),
						0);
			} else {
				description = new SpannableString(name);
			}

			locationText.setText(description);

			// Page 0 leaves the title's visibility as it is.
			if(pageIndex != 0){
				locationText.setVisibility(View.VISIBLE);
			}
			refreshButton.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Centre of the menu button in its parent's coordinates, including any translation.
	 */
	public int getButtonMenuX() {
		return (int) (menuButton.getX() + (menuButton.getWidth() / 2f));
	}

	public int getButtonMenuY() {
		return (int) (menuButton.getY() + (menuButton.getHeight() / 2f));
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Posted so the width cap and layout params are applied after the current layout pass: a
		// 1000 px bar caps the title at 650 px, and the top margin is recomputed for the new
		// orientation.
		post(new Runnable() {
			@Override
			public void run() {
				locationText.setMaxWidth((int) (getWidth() * .65f));
				setLayoutParams(createLayoutParams(scale));
			}
		});
	}
}
