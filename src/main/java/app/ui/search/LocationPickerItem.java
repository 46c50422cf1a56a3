/*
 * Picker dialog entry that keeps the location record and a current flag and shows a prebuilt
 * label; every CharSequence method defers to that label.
 */
package app.ui.search;

import app.util.AppUtils;
import com.drabevik.weatherservice.db.DBItem;

public class LocationPickerItem implements CharSequence{
	public String label;
	public DBItem item;
	public final boolean current;
	
	public LocationPickerItem(DBItem item, boolean current) {
		this.item = item;
		this.current = current;
		
		// Label is the city, then ", country" when a country is set, two spaces, and the
		// temperature with a degree sign.
		label = item.getDisplayCity() +	(item.getDisplayCountry() == null? "":
			AppUtils.newBuilder(", ").
			append(item.getDisplayCountry()).toString()) +
		"  " + item.getCurrentTemp() + "\u00B0";
	}
	
	@Override
	public char charAt(int index) {
		return label.charAt(index);
	}
	
	@Override
	public int length() {
		return label.length();
	}
	
	@Override
	public CharSequence subSequence(int start, int end) {
		return label.subSequence(start, end);
	}
	
	@Override
	public String toString() {
		return label;
	}
}
