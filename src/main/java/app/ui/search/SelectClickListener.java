package app.ui.search;

import android.view.View;

import com.drabevik.swan.WeatherActivity2;

public class SelectClickListener implements View.OnClickListener {
	public final LocationItemView list;
	public final WeatherActivity2 activity;

	public SelectClickListener(final LocationItemView list, final WeatherActivity2 activity) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectItem(list.getItem().getId());
	}
}
