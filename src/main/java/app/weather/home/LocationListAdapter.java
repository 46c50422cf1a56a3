/*
 * List adapter over a SparseArray of DBItem locations that hides every item whose
 * isStatusCondition() is true. getCount and getItem both walk the array in key order and count
 * only the visible items, so position n maps to the n-th visible item. Both return the empty
 * result, 0 or null, when locations is null. getView reuses or builds a LocationWidgetItemView and
 * fills it with the item at that position.
 */
package app.weather.home;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.ui.search.LocationWidgetItemView;

import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

public class LocationListAdapter extends BaseAdapter {
    public SparseArray<DBItem> locations;

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public DBItem getItem(int position) {
        if (this.locations == null) {
            return null;
        }
        int size = this.locations.size();
        int counter = 0;
        // Example: with items A (a status condition), B and C in key order, position 0 returns B
        // and position 1 returns C. A position past the visible count returns null.
        for (int i = 0; i < size; i++) {
            DBItem item = this.locations.get(this.locations.keyAt(i));
            if (!item.isStatusCondition()) {
                if (counter == position) {
                    return item;
                }
                counter++;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        if (this.locations == null) {
            return 0;
        }
        int size = this.locations.size();
        int counter = 0;
        for (int i = 0; i < size; i++) {
            // This must use the same filter as getItem, or the count and the positions stop
            // matching.
            if (!this.locations.get(this.locations.keyAt(i)).isStatusCondition()) {
                counter++;
            }
        }
        return counter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg3) {
        LocationWidgetItemView view;
        Context context = arg3.getContext();
        // New rows need the context to be a WeatherActivity2 for its uiHelper. A recycled
        // convertView is cast back to the row type and refilled.
        if (convertView == null) {
            view = new LocationWidgetItemView(context, ((WeatherActivity2) context).uiHelper);
        } else {
            view = (LocationWidgetItemView) convertView;
        }
        view.setData(getItem(position));
        return view;
    }
}
