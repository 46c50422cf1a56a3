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
import app.weather.WidgetConfigCancelListener;
import app.weather.WidgetConfigConfirmListener;
import app.ui.search.LocationSearchView;

import com.android.cts.weather.R;
import com.drabevik.swan.WidgetConfigActivity;
import com.drabevik.weatherservice.db.DBItem;

public class WidgetConfigView extends RelativeLayout {
    public boolean enabled;
    public RelativeLayout headerLayout;
    public LocationSearchView previewView;
    public TextView titleView;
    public ListView listView;
    public CheckBox showDateCheckBox;
    public LocationListAdapter adapter;

    public void refreshPaddings(boolean isLandscape) {
        setPaddings(isLandscape);
    }

    public WidgetConfigView(Context context, boolean showDate, SparseArray<DBItem> locations) {
        super(context);
        UiHelper helper = getActivity().uiHelper;
        setBackgroundColor(-16777216);
        LayoutParams params = new LayoutParams(-1, -1);
        params.addRule(10);
        setLayoutParams(params);

        previewView = new LocationSearchView(context, helper, null, this);
        addView(previewView);
        listView = new ListView(getContext());
        params = new LayoutParams(-1, -1);
        params.addRule(3, previewView.getId());
        listView.setLayoutParams(params);

        addView(listView);
        headerLayout = new RelativeLayout(getContext());
        headerLayout.setId(DeviceInfo.generateViewId());

        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(-1, -2);
        headerLayout.setLayoutParams(headerParams);
        listView.addHeaderView(headerLayout);

        titleView = new TextView(getContext());
        titleView.setId(DeviceInfo.generateViewId());
        titleView.setTextColor(-1);
        titleView.setShadowLayer(1.0f, 0.0f, 1.0f, -1308622848);
        titleView.setText(R.string.widget_config_title);
        titleView.setPadding(helper.dp(10), helper.dp(10), helper.dp(10), helper.dp(10));
        helper.setTextSize(titleView, 22);

        params = new LayoutParams(-1, -2);
        titleView.setLayoutParams(params);
        titleView.setId(DeviceInfo.generateViewId());
        headerLayout.addView(titleView);

        if (showDate) {
            showDateCheckBox = new CheckBox(context);
            params = new LayoutParams(-2, -2);
            params.addRule(3, titleView.getId());
            showDateCheckBox.setLayoutParams(params);
            showDateCheckBox.setText(R.string.widget_show_date_time);
            showDateCheckBox.setTextColor(-1);
            headerLayout.addView(showDateCheckBox);
        }

        adapter = new LocationListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                DBItem item = (DBItem) arg1.getTag();
                if (item != null) {
                    WidgetConfigActivity wcv = activityOf(WidgetConfigView.this);
                    int id = item.getId();
                    boolean showTime = showDateCheckBox != null && showDateCheckBox.isChecked();
                    boolean isAutoLoc = item.isAutoLocation();
                    wcv.saved = true;
                    int appWidgetId = wcv.appWidgetId;
                    String providerName = wcv.providerClass.getName();

                    Bundle bundle = new Bundle();
                    bundle.putInt("w_ids", appWidgetId);
                    bundle.putInt("w_loc_id", id);
                    bundle.putString("w_p", providerName);
                    bundle.putBoolean("w_dt", showTime);

                    // hand the widget settings to the service
                    Message msg = Message.obtain(null, 26);
                    msg.setData(bundle);
                    wcv.serviceClient.sendRaw(msg);

                    if (isAutoLoc && wcv.shouldRequestBackgroundLocation()) {
                        wcv.showBackgroundLocationDialog(new WidgetConfigCancelListener(wcv), new WidgetConfigConfirmListener(wcv));
                    } else {
                        wcv.finishWithResult();
                    }
                }
            }
        });
        setPaddings(getActivity().isLandscape);
        setLocations(locations);
    }

    public static WidgetConfigActivity activityOf(WidgetConfigView view) {
        return view.getActivity();
    }

    private WidgetConfigActivity getActivity() {
        return (WidgetConfigActivity) getContext();
    }

    private void setPaddings(boolean isLandscape) {
        UiHelper panel = this.getActivity().uiHelper;
        int div_20 = panel.dp(20);
        int contentFlags;
        if (AppFlags.largeScreen) {
            contentFlags = panel.dp(600);
            int maxSize = AppFlags.screenWidth;
            int othSize = AppFlags.screenHeight;
            if (maxSize > othSize) {
                othSize = maxSize;
            }
            // center the content on wide landscape screens
            if (isLandscape) {
                if (contentFlags < othSize) {
                    div_20 = (othSize - contentFlags) / 2;
                }
            }
        }
        setPadding(div_20, 0, div_20, 0);
    }

    public void setLocations(SparseArray<DBItem> locations) {
        if (locations == null) {
            return;
        }
        int count = locations.size();
        SparseArray<DBItem> copy = new SparseArray<DBItem>(count);
        int i;
        for(i = 0; i < count; i++) {
            int id = locations.keyAt(i);
            copy.put(id, locations.get(id));
        }
        this.adapter.locations = copy;
        this.adapter.notifyDataSetChanged();
        this.previewView.setLocations(copy);
    }

}
