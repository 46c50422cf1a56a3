/*
 * Handles a tap in the location picker dialog: looks up the entry at the tapped index and asks the
 * activity to switch to it, unless it is already the current location.
 */
package app.ui.search;

import android.content.DialogInterface;

import com.drabevik.swan.WeatherActivity2;

import java.util.ArrayList;

public class LocationPickListener implements DialogInterface.OnClickListener {
	public final LocationBarView owner;
	public final ArrayList pickerItems;

	public LocationPickListener(LocationBarView owner, ArrayList pickerItems) {
		this.owner = owner;
		this.pickerItems = pickerItems;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LocationPickerItem item = (LocationPickerItem)pickerItems.get(which);
		if(!item.current){
			WeatherActivity2 activity = LocationBarView.activityOf(owner);
			activity.selectItem(item.item.getId());
		}
	}
}
