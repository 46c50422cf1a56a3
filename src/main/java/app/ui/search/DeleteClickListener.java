/*
 * Handles the delete button of a location row: it reads the row's item at click time and asks the
 * activity to remove it by id, skipping rows with no item and auto-located entries.
 */
package app.ui.search;

import android.view.View;

import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

public class DeleteClickListener implements View.OnClickListener {
	public final LocationItemView itemView;
	public final WeatherActivity2 activity;

	public DeleteClickListener(final LocationItemView itemView, final WeatherActivity2 activity) {
		this.itemView = itemView;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DBItem item = itemView.getItem();
		if (item != null && !item.isAutoLocation()) {
			activity.removeItem(itemView.getItem().getId());
		}
	}
}
