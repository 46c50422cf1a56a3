/*
 * A list row for one location: a white-tinted icon, a "city, country" label and a delete icon on
 * the right, placed with relative layout rules. setData stores the item as the view's tag and the
 * delete handler reads it back from there, so setData must run before a click. Removal goes to the
 * WeatherActivity2 that must be this view's context.
 */
package app.ui.search;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import app.common.util.DeviceInfo;
import app.common.UiHelper;

public class LocationWidgetItemView extends SearchContainer {
	public ImageView iconView;
	public TextView labelView;
	public ImageView deleteView;

	public LocationWidgetItemView(Context context, UiHelper metrics) {
		super(context, metrics);
		// AbsListView params, so the row is sized as an item of a list-type parent.
		setLayoutParams(new AbsListView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		int hor = metrics.dp(10);
		int ver = metrics.dp(13);
		setPadding(hor, ver, hor, ver);

		iconView = new ImageView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.dp(24), metrics.dp(24));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		iconView.setLayoutParams(params);

		// A generated id is needed because the label is placed with a RIGHT_OF rule that refers to
		// the icon by id.
		iconView.setId(DeviceInfo.generateViewId());
		iconView.setScaleType(ImageView.ScaleType.CENTER);
		addView(iconView);

		labelView = new TextView(getContext());
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		labelView.setLayoutParams(params);
		labelView.setPadding(metrics.dp(10), 0, 0, 0);

		metrics.setTextSize(labelView, 16);
		labelView.setGravity(Gravity.CENTER_VERTICAL);
		labelView.setTextColor(0xFFFFFFFF);

		addView(labelView);

		deleteView = new ImageView(getContext());
		deleteView.setId(DeviceInfo.generateViewId());

		Drawable dr = metrics.getDrawable(R.drawable.delete_location);
		// SRC_IN keeps the drawable's shape but paints all of it white.
		dr.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN));
		deleteView.setImageDrawable(dr);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, metrics.dp(2), 0, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		deleteView.setLayoutParams(params);
		deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The delete icon's parent is this row, whose tag holds the item set by setData.
				View parent = (View) arg0.getParent();
				DBItem item = (DBItem) parent.getTag();
				if (!item.isAutoLocation()) {
					activityOf(LocationWidgetItemView.this).removeItem(item.getId());
				}
			}
		});

		addView(deleteView);
	}

	public static WeatherActivity2 activityOf(LocationWidgetItemView a) {
		return a.getActivity();
	}

	private WeatherActivity2 getActivity() {
		// The cast throws ClassCastException if the row was built with any other context.
		return (WeatherActivity2) getContext();
	}

	public void setData(DBItem v) {
		setTag(v);
		labelView.setText(v.getDisplayCity() + ", " + v.getDisplayCountry());

		// Auto-located items show a refresh icon and hide the delete icon with INVISIBLE, which
		// keeps its space so the label does not shift.
		int iconResource = v.isAutoLocation() ? R.drawable.refresh_location : R.drawable.widget_location_icon;
		Drawable dr = res.getDrawable(iconResource);
		dr.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN));
		iconView.setImageDrawable(dr);
		deleteView.setVisibility(v.isAutoLocation() ? View.INVISIBLE : View.VISIBLE);
	}
}
