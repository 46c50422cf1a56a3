/*
 * Builds the widget configuration screen: a location search view above a list of saved locations,
 * with a title and an optional show-date checkbox as the list header. Tapping a location packs the
 * widget id, the location id, the provider class name and the checkbox state into a Bundle and
 * sends it to the service as a message. It then either finishes the activity or, for auto-located
 * entries, first asks for background location access. The view must live in a
 * WidgetConfigActivity, whose uiHelper, flags and service client it uses throughout. setLocations
 * gives one copied array to both the list adapter and the search view.
 */
package app.weather.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppFlags;
import app.common.UiHelper;
import app.common.util.DeviceInfo;
import app.weather.WidgetConfigLocationRequestListener;
import app.weather.WidgetConfigFinishListener;
import app.ui.search.LocationSearchView;

import com.android.cts.weather.R;
import com.drabevik.swan.WidgetConfigActivity;
import com.drabevik.weatherservice.db.DBItem;

public class WidgetConfigView extends RelativeLayout {
    public boolean enabled;
    public RelativeLayout headerLayout;
    public LocationSearchView searchView;
    public TextView titleView;
    public ListView listView;
    public CheckBox showDateCheckBox;
    public LocationListAdapter adapter;

    public void refreshPaddings(boolean isLandscape) {
        setPaddings(isLandscape);
    }

    /**
     * Order matters here: the list is placed below the search view's id, so the search view is
     * created first, and the adapter must exist before setLocations runs at the end.
     */
    public WidgetConfigView(Context context, boolean showDate, SparseArray<DBItem> locations) {
        super(context);
        UiHelper helper = getActivity().uiHelper;
        setBackgroundColor(-16777216);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(params);

        searchView = new LocationSearchView(context, helper, null, this);
        addView(searchView);
        listView = new ListView(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, searchView.getId());
        listView.setLayoutParams(params);

        addView(listView);
        headerLayout = new RelativeLayout(getContext());
        headerLayout.setId(DeviceInfo.generateViewId());

        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(headerParams);
        // The title and checkbox sit in a list header, so they scroll with the rows. A header row
        // counts in ListView positions, so the click handler reads the item from the clicked
        // view's tag rather than from position. Clicks on the header, whose tag is never set here,
        // fall through the null check.
        listView.addHeaderView(headerLayout);

        titleView = new TextView(getContext());
        titleView.setId(DeviceInfo.generateViewId());
        titleView.setTextColor(-1);
        titleView.setShadowLayer(1.0f, 0.0f, 1.0f, -1308622848);
        titleView.setText(R.string.widget_config_title);
        titleView.setPadding(helper.dp(10), helper.dp(10), helper.dp(10), helper.dp(10));
        helper.setTextSize(titleView, 22);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(params);
        titleView.setId(DeviceInfo.generateViewId());
        headerLayout.addView(titleView);

        // The checkbox is built only when showDate is true, and later reads treat a missing
        // checkbox as unchecked.
        if (showDate) {
            showDateCheckBox = new CheckBox(context);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, titleView.getId());
            showDateCheckBox.setLayoutParams(params);
            showDateCheckBox.setText(R.string.widget_show_date_time);
            showDateCheckBox.setTextColor(-1);
            headerLayout.addView(showDateCheckBox);
        }

        adapter = new LocationListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                DBItem item = (DBItem) view.getTag();
                if (item != null) {
                    WidgetConfigActivity activity = activityOf(WidgetConfigView.this);
                    int id = item.getId();
                    // showTime is false whenever no checkbox was built.
                    boolean showTime = showDateCheckBox != null && showDateCheckBox.isChecked();
                    boolean isAutoLoc = item.isAutoLocation();
                    activity.saved = true;
                    int appWidgetId = activity.appWidgetId;
                    String providerName = activity.providerClass.getName();

                    Bundle bundle = new Bundle();
                    bundle.putInt("w_ids", appWidgetId);
                    bundle.putInt("w_loc_id", id);
                    bundle.putString("w_p", providerName);
                    bundle.putBoolean("w_dt", showTime);

                    // hand the widget settings to the service
                    Message msg = Message.obtain(null, 26);
                    msg.setData(bundle);
                    activity.serviceClient.sendRaw(msg);

                    // When the entry is auto-located and the activity reports that background
                    // location is needed, a dialog is shown with a request listener and a finish
                    // listener instead of finishing at once. Otherwise the result is returned
                    // right away.
                    if (isAutoLoc && activity.shouldRequestBackgroundLocation()) {
                        activity.showBackgroundLocationDialog(new WidgetConfigLocationRequestListener(activity), new WidgetConfigFinishListener(activity));
                    } else {
                        activity.finishWithResult();
                    }
                }
            }
        });
        // The padding follows the activity's orientation flag at construction time, and
        // refreshPaddings lets a caller apply it again with a new orientation.
        setPaddings(getActivity().isLandscape);
        setLocations(locations);
    }

    /**
     * Static access to the private getActivity, used by the anonymous click handler.
     */
    public static WidgetConfigActivity activityOf(WidgetConfigView view) {
        return view.getActivity();
    }

    /**
     * The cast throws ClassCastException if this view is created with any other kind of context.
     */
    private WidgetConfigActivity getActivity() {
        return (WidgetConfigActivity) getContext();
    }

    /**
     * The padding is 20dp on both sides, except on large screens in landscape, where it centres a
     * 600dp column within the longer screen side.
     */
    private void setPaddings(boolean isLandscape) {
        UiHelper helper = this.getActivity().uiHelper;
        int padding = helper.dp(20);
        int contentWidth;
        if (AppFlags.largeScreen) {
            contentWidth = helper.dp(600);
            int width = AppFlags.screenWidth;
            int longSide = AppFlags.screenHeight;
            // Takes the larger of the stored width and height as the long side, whichever way
            // round they were recorded.
            if (width > longSide) {
                longSide = width;
            }
            // center the content on wide landscape screens
            if (isLandscape) {
                if (contentWidth < longSide) {
                    // Example: if dp(600) is 1200px and the long side is 2560px, each side gets
                    // (2560 - 1200) / 2 = 680px. If the column is not narrower than the long side,
                    // the 20dp default stays.
                    padding = (longSide - contentWidth) / 2;
                }
            }
        }
        setPadding(padding, 0, padding, 0);
    }

    public void setLocations(SparseArray<DBItem> locations) {
        // A null array is ignored and leaves the current list as it was.
        if (locations == null) {
            return;
        }
        int count = locations.size();
        // The copy has the same keys in a new SparseArray, so later changes to the caller's array
        // do not alter the list. The DBItem objects themselves are shared.
        SparseArray<DBItem> copy = new SparseArray<DBItem>(count);
        int i;
        for(i = 0; i < count; i++) {
            int id = locations.keyAt(i);
            copy.put(id, locations.get(id));
        }
        this.adapter.locations = copy;
        // notifyDataSetChanged makes the list count the visible items again from the new array,
        // and the search view then receives the same copy.
        this.adapter.notifyDataSetChanged();
        this.searchView.setLocations(copy);
    }

}
