/*
 * A card row in the saved-locations list showing the place name with its local time, the
 * temperature and condition, a selection dot and a delete or refresh button. The constructor only
 * sets size, focusability and the rounded background, then posts buildViews so the children are
 * created later on the UI thread. An item passed before that is kept in item and applied by
 * buildViews; setData binds the item, switches the button for auto-located entries and calls
 * updateSelection, which animates elevation and colours for the active row.
 */
package app.ui.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import java.text.NumberFormat;

import app.common.AppFlags;
import app.common.UiHelper;
import app.graphics.DrawableFactory;
import app.forecast.hourly.LocationListPage;
import app.util.AppUtils;

public class LocationItemView extends LinearLayout {
	public ColorStateList dotTint;
	public ShapeDrawable background;
	public View divider;
	public TextView nameView;
	public TextView detailView;
	public ImageView dotView;
	public ImageView deleteButton;
	public DBItem item;
	public UiHelper metrics;
	public boolean bound;
	public static final int DEFAULT_FLAGS = 0;

	public LocationItemView(LocationListPage page, final UiHelper metrics, final WeatherActivity2 activity) {
		super(page.getContext());
		setOrientation(HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, metrics.dp(62));
		params.bottomMargin = metrics.dp(8);
		setLayoutParams(params);
		setFocusable(true);

		this.metrics = metrics;
		dotTint = new ColorStateList(new int[][] { ENABLED_STATE_SET }, new int[] { 0xFF888888 });
		float r = metrics.dp(2);
		// All eight corner radii are 2dp, so every corner is rounded equally; updateSelection
		// later recolours this same shape.
		background = new ShapeDrawable(new RoundRectShape(new float[] {r, r, r, r, r, r, r, r }, null, null));
		background.getPaint().setColor(0xAAF3FAFC);

		// Children are built after the current message on the UI thread; until then nameView is
		// null and setText and setData only store the item.
		post(new Runnable() {
			@Override
			public void run() {
				buildViews(activity);
			}
		});
	}

	/**
	 * Stores a non-null item, then fills both labels only once buildViews has created them.
	 */
	private void setText(DBItem item) {
		if (item != null) this.item = item;
		if (nameView == null || detailView == null) return;
		final StringBuilder tmp = new StringBuilder();

		// Status conditions show only the condition name; otherwise the locale-formatted
		// temperature with a degree sign and a comma comes first.
		String details = tmp
			.append(item.isStatusCondition() ? "" : NumberFormat.getInstance().format(item.getCurrentTemp()) + "\u00B0, ")
			.append(item.getConditionName()).toString();

		// The error string appears only when a status condition has no city; otherwise it is the
		// city, followed by ", " and the short country text when present. The builder is cleared
		// first because it still holds the details.
		String headline = item.isStatusCondition() && item.getDisplayCity() == null
			? getContext().getString(R.string.error) : tmp.delete(0, tmp.length())
			.append(item.getDisplayCity())
			.append(item.getCountryShort() != null ? AppUtils.newBuilder(", ").append(item.getCountryShort()).toString() : "").toString();

		long epoch = item.getLocalTime();

		// Day name and local time, in 24-hour or 12-hour form following the device setting.
		String date = DateFormat.format(DateFormat.is24HourFormat(getContext())
			? "EE, kk:mm" : "EE, h:mm aa", epoch).toString();

		String text = AppUtils.concat3(headline, " ", date);
		SpannableString str = new SpannableString(text);
		// The span runs from the end of the headline to the end of the text, so the space and the
		// date render at 65 percent of the name size.
		str.setSpan(new RelativeSizeSpan(0.65f), headline.length(), text.length(), 0);
		nameView.setText(str);

		detailView.setText(details);
	}

	public final void buildViews(final WeatherActivity2 activity) {
		int sidePadding = metrics.dp(18);

		Drawable background = DrawableFactory.createStateDrawable(dotTint, 0x6681CFFF,
			0xAAF3FAFC, this.background, null);
		UiHelper.setBackground(this, background);

		dotView = new ImageView(getContext());
		dotView.setImageDrawable(metrics.getDrawable(R.drawable.location_dot_inactive));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.leftMargin = sidePadding;
		params.rightMargin = sidePadding;
		dotView.setLayoutParams(params);
		addView(dotView);

		LinearLayout labelWrapper = new LinearLayout(getContext());
		labelWrapper.setOrientation(VERTICAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		params.gravity = Gravity.CENTER_VERTICAL;
		labelWrapper.setLayoutParams(params);
		addView(labelWrapper);

		nameView = new TextView(getContext());
		metrics.setTextSize(nameView, 19);
		nameView.setMaxLines(1);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		nameView.setOnFocusChangeListener(new FocusRequestListener(this));
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		nameView.setTextColor(0xFF000000);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		nameView.setLayoutParams(params);
		labelWrapper.addView(nameView);

		detailView = new TextView(getContext());
		metrics.setTextSize(detailView, 14);
		detailView.setTextColor(0xFF444D52);
		detailView.setMaxLines(1);
		detailView.setEllipsize(TextUtils.TruncateAt.END);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		detailView.setLayoutParams(params);
		labelWrapper.addView(detailView);

		divider = new View(getContext());
		UiHelper.setBackground(divider, new ColorDrawable(0x26000000));
		// About 55 percent of the row height: if dp(62) returns 124, this is 124 * 0.55 = 68.2,
		// truncated to 68 px.
		params = new LayoutParams(metrics.dp(2), (int)(metrics.dp(62) * 0.55f), 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		divider.setLayoutParams(params);

		addView(divider);

		ColorStateList tint = new ColorStateList(new int[][] { ENABLED_STATE_SET }, new int[] { 0xAACC1111 });

		deleteButton = new ImageView(getContext());
		deleteButton.setScaleType(ImageView.ScaleType.CENTER);
		deleteButton.setPadding(sidePadding, 0, sidePadding, 0);
		final Drawable background2 = DrawableFactory.createStateDrawable(tint, 0xAACC1111, 0,
			null, null);
		UiHelper.setBackground(deleteButton, background2);
		deleteButton.setImageDrawable(metrics.getDrawable(R.drawable.delete_location));
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		deleteButton.setLayoutParams(params);
		addView(deleteButton);

		deleteButton.setOnClickListener(new DeleteClickListener(this, activity));

		setOnClickListener(new SelectClickListener(this, activity));
		// An item stored before the views existed is bound here, unless setData already ran after
		// they were built.
		if (!bound) setData(item);

		if (item != null) {
			setText(item);
		}
	}

	/**
	 * The active row rises to 8dp elevation over 250 ms and turns opaque white; other rows drop
	 * back to 0 with the translucent colour and inactive dot. Nothing happens until the views
	 * exist.
	 */
	public void updateSelection(DBItem upd) {
		if (dotView == null) return;
		setText(upd);

		if (upd.isActive()) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationZ", 0, AppFlags.dpToPx(8));
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);

					// The colour change waits for the animation to start, while the selected dot
					// just below is set at once.
					if (background != null && dotTint != null) {
						background.getPaint().setColor(0xFFFFFFFF);
						Drawable background2 = DrawableFactory.createStateDrawable(dotTint, 0x6681CFFF,
							0xFFFFFFFF, background, null);
						UiHelper.setBackground(LocationItemView.this, background2);
					}
				}
			});
			anim.setDuration(250);
			anim.start();

			dotView.setImageDrawable(metrics.getDrawable(R.drawable.location_dot_selected));
		} else {
			ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationZ", AppFlags.dpToPx(8), 0);
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);

					if (background != null && dotView != null && dotTint != null) {
						background.getPaint().setColor(0xAAF3FAFC);
						Drawable background2 = DrawableFactory.createStateDrawable(dotTint, 0x6681CFFF,
							0xAAF3FAFC, background, null);
						UiHelper.setBackground(LocationItemView.this, background2);
						dotView.setImageDrawable(metrics.getDrawable(R.drawable.location_dot_inactive));
					}
				}
			});
			anim.setDuration(250);
			anim.start();
		}

		// The active row and its name are not focusable, so focus moves only among the other rows.
		if (upd.isActive()) {
			setFocusable(false);
			nameView.setFocusable(false);
		} else {
			setFocusable(true);
			nameView.setFocusable(true);
		}
	}

	public DBItem getItem() {
		return item;
	}

	/**
	 * Before buildViews a non-null item is only stored; after it, the row id becomes the item id,
	 * so the item must be non-null here.
	 */
	public void setData(DBItem item) {
		if (nameView == null && item != null) {
			this.item = item;
			return;
		}

		bound = true;
		setId(item.getId());

		setText(item);

		// Auto-located entries cannot be deleted: the button shows a refresh icon, is disabled and
		// skipped by focus, and the divider hides while keeping its space.
		if (item.isAutoLocation()) {
			deleteButton.setImageDrawable(metrics.getDrawable(R.drawable.refresh_location));
			deleteButton.setEnabled(false);
			deleteButton.setFocusable(false);

			if (divider != null)
				divider.setVisibility(View.INVISIBLE);
		} else {
			deleteButton.setImageDrawable(metrics.getDrawable(R.drawable.delete_location));
			deleteButton.setEnabled(true);
			deleteButton.setFocusable(true);

			if (divider != null) 
				divider.setVisibility(View.VISIBLE);
		}

		updateSelection(item);
	}
}
