/*
 * Selects a row's location when the row is clicked, passing the item's id to the activity; the row
 * must already hold an item.
 */
package app.ui.search;

import android.view.View;

import com.drabevik.swan.WeatherActivity2;

public class SelectClickListener implements View.OnClickListener {
	public final LocationItemView itemView;
	public final WeatherActivity2 activity;

	public SelectClickListener(final LocationItemView itemView, final WeatherActivity2 activity) {
		this.itemView = itemView;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectItem(itemView.getItem().getId());
	}
}
