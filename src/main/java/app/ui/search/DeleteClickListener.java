package app.ui.search;

import android.view.View;

import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

public class DeleteClickListener implements View.OnClickListener {
	public final LocationItemView list;
	public final WeatherActivity2 activity;

	public DeleteClickListener(final LocationItemView list, final WeatherActivity2 activity) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DBItem item = list.getItem();
		if (item != null && !item.isAutoLocation()) {
			activity.removeItem(list.getItem().getId());
		}
	}
}
