package app.ui.search;

import android.content.DialogInterface;

import com.drabevik.swan.WeatherActivity2;

import java.util.ArrayList;

public class LocationPickListener implements DialogInterface.OnClickListener {
	public final LocationBarView owner;
	public final ArrayList voidedLocations;

	public LocationPickListener(LocationBarView owner, ArrayList voidedLocations) {
		this.owner = owner;
		this.voidedLocations = voidedLocations;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LocationItem2 item = (LocationItem2)voidedLocations.get(which);
		if(!item.current){
			WeatherActivity2 activity = LocationBarView.activityOf(owner);
			activity.selectItem(item.item.getId());
		}
	}
}
