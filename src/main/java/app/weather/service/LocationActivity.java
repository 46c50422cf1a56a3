/*
 * Base activity that builds the root layout, keeps the saved locations and the current one, and
 * talks to a data service through ServiceClient using numbered messages. Launch and new intents go
 * through handleIntent, which selects a saved location, sends a search query, or stores widget
 * selection data in pending fields until the service is bound and settings exist. serviceClient is
 * only created after the first onResume, so earlier paths either check it or keep state for later.
 * Permission results for request codes 1337 and 1338 meet in one handler, and several methods cast
 * this to WeatherActivity2.
 */
package app.weather.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.common.util.DeviceInfo;
import app.messaging.ServiceConnector;
import app.messaging.ServiceClient.MessageHost;
import app.weather.home.HomePagerLayout;
import app.forecast.hourly.PageView;
import app.prefs.PrefsUtils;

import com.android.cts.weather.R;
import com.drabevik.swan.ServiceDataProvider;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

public class LocationActivity extends Activity implements MessageHost {

    /**
     * Location permissions requested together, chosen by SDK level in onCreate; null before
     * onCreate runs.
     */
    public String[] requiredPermissions;
    /**
     * Widget id still waiting to be sent by sendSelectionBundle; 0 means nothing is waiting.
     */
    public int pendingWidgetId = 0;
    /**
     * Set when the permission dialog is shown; while it is set, bindDataService leaves the "ofdp"
     * extra out.
     */
    public boolean permissionDialogShown;

    /**
     * From R on, background location is requested alone with code 1338, and the result reaches
     * onBackgroundPermissionResult; older versions return without asking.
     */
    public void requestBackgroundLocation() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            return;

        this.requestPermissions(
                new String[] { Manifest.permission.ACCESS_BACKGROUND_LOCATION },
                1338);
    }

    /**
     * Selects from the full itemsById map and marks the choice as user-made; unlike selectItem it
     * sends nothing to the service. currentItem must be non-null because its id is read first.
     */
    public final void selectItemById(int id) {
        // Cleared before the early returns, so any call drops a stored widget selection even when
        // nothing changes.
        this.pendingSelectionWuId = null;
        if (id == this.currentItem.getId())
            return;

        DBItem item = this.itemsById.get(id);
        if (item == null)
            return;

        this.userSelected = true;
        // The active flag moves from the old item to the new one before the list is rebuilt from
        // visibleItemsById and the subclass is notified.
        this.currentItem.setActive(false);
        this.currentItem = item;
        this.currentItem.setActive(true);
        this.setItems(this.visibleItemsById);
        this.onItemSelected(item);
    }

    /**
     * Idle means no deeplink query is outstanding and the last selection did not come from a
     * search; bindDataService sends the negation as "ofdp".
     */
    public final boolean isIdle() {
        return this.currentQuery == null && !this.fromSearch;
    }

    /**
     * The argument is used as a key into visibleItemsById and compared with the current item's id,
     * so it is an item id, not a list position. The service is told through message 25 with the id
     * as arg1, and the choice is marked as not user-made.
     */
    public void selectItem(int index) {
        if (index == this.currentItem.getId())
            return;

        DBItem item = this.visibleItemsById.get(index);
        if (item == null)
            return;

        this.fromSearch = false;
        this.userSelected = false;
        this.serviceClient.sendRaw(Message.obtain(null, 25, index, 0));
        this.currentItem.setActive(false);
        this.currentItem = item;
        this.currentItem.setActive(true);
        this.setItems(this.visibleItemsById);
        this.onItemSelected(item);
    }

    /**
     * Packs the widget selection under the same keys handleIntent reads and sends it as message
     * 44; setting pendingWidgetId back to 0 marks the stored copy as sent.
     */
    public final void sendSelectionBundle(int widgetId, String wuid, boolean isAutoLocation, String providerName, boolean dataTimeVisible) {
        Bundle bundle = new Bundle();
        bundle.putInt("w_i_", widgetId);
        bundle.putString("w_wuid_", wuid);
        bundle.putBoolean("w_ial_", isAutoLocation);
        bundle.putString("w_pr_", providerName);
        bundle.putBoolean("w_dt_", dataTimeVisible);

        this.serviceClient.sendMessage(44, bundle);
        this.pendingWidgetId = 0;
    }

    /**
     * Two kinds of intent are acted on: an http deeplink carrying a location query, and a widget
     * launch with a non-zero "w_i_" extra. Any other intent does nothing.
     */
    public final void handleIntent(Intent startIntent) {
        if (startIntent == null)
            return;

        // Handle browser URL android deeplink
        if (startIntent.getScheme() != null && startIntent.getScheme().equals("http") &&
                startIntent.getData().getHost() != null && startIntent.getData().getHost().equals("weatherapp.example") &&
                startIntent.getData().getPath() != null && startIntent.getData().getPath().equals("/location")) {

            String queryString = startIntent.getData().getQuery();

            // Reset first, so a query that matches a saved item leaves currentQuery null and
            // isIdle then depends only on fromSearch.
            this.currentQuery = null;

            if (queryString != null) {
                this.hasLocationQuery = true;

                // With no current item the query goes straight to the service without scanning
                // saved items.
                if (this.currentItem == null) {
                    this.sendQuery(queryString);
                } else
                if (this.currentItem.getWuId() == null || !this.currentItem.getWuId().equals(queryString)) {
                    int itemCount = this.itemsById.size();
                    for (int index = 0; index < itemCount; ++index) {
                        int itemId = this.itemsById.keyAt(index);
                        DBItem item = this.itemsById.get(itemId);
                        if (item.getWuId() != null && item.getWuId().equals(queryString)) {
                            this.fromSearch = true;
                            this.selectItemById(itemId);
                            return;
                        }
                    }

                    // No saved location matches, look the query up instead
                    this.sendQuery(queryString);
                }
            }

            // Deeplinks return here, so their extras are never read as widget data.
            return;
        }

        Bundle bundle = startIntent.getExtras();
        if (bundle == null)
            return;

        // 0 is the default, so an intent without "w_i_" is not treated as a widget launch.
        int widgetId = bundle.getInt("w_i_", 0);
        if (widgetId == 0)
            return;

        boolean lockScreen = bundle.getBoolean("w_ils_", false);
        // Lets the activity show over the lock screen when the widget flagged a lock-screen
        // launch.
        if (lockScreen && DeviceInfo.getSdkInt() >= 5) {
            ((WeatherActivity2)this).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        String wuId = bundle.getString("w_wuid_");
        int locationId = bundle.getInt("w_id_");
        boolean isAutoLocation = bundle.getBoolean("w_ial_");
        String providerName = bundle.getString("w_pr_");
        boolean dataTimeVisible = bundle.getBoolean("w_dt_");

        // Before any item is current the selection is stored for later; after that it is applied
        // at once, but only when the widget supplied a wuId.
        if (this.currentItem == null) {
            this.pendingSelectionWuId = wuId;
            this.pendingSelectionId = locationId;
        } else if (wuId != null) {
            this.fromSearch = false;
            this.selectItemById(locationId);
        }

        // settingsBundle is tested first, so while it is null serviceClient is not dereferenced;
        // this matters when called from onCreate, before onResume creates the client. In that case
        // the widget data waits in the pending fields.
        if (this.settingsBundle == null || !this.serviceClient.bound) {
            this.pendingWidgetId = widgetId;
            this.pendingWuid = wuId;
            this.pendingIsAutoLocation = isAutoLocation;
            this.pendingProviderName = providerName;
            this.pendingDataTimeVisible = dataTimeVisible;
        } else {
            this.sendSelectionBundle(widgetId, wuId, isAutoLocation, providerName, dataTimeVisible);
        }
    }

    /**
     * A new ServiceConnector and bind happen only when the client has no connection object yet;
     * further calls while one exists do nothing.
     */
    public final void bindDataService() {
        Bundle extras = new Bundle();
        // After a permission dialog the extras stay empty; otherwise "ofdp" is true while a query
        // is outstanding or the selection came from a search.
        if(!this.permissionDialogShown) {
            extras.putBoolean("ofdp", !this.isIdle());
            this.permissionDialogShown = false;
        }
        ServiceClient connector = this.serviceClient;
        if(connector.connection == null) {
            ServiceConnector binding = connector.connection = new ServiceConnector(connector, extras);
            connector.context = this;
            this.bindService(connector.serviceIntent, binding, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Ends the refresh state begun by showProgress by stopping the header animation and telling
     * every page its active state changed. It returns at once unless transitioning is set.
     */
    public final void hideProgress(boolean animate) {
        if(!this.transitioning)
            return;
        this.transitioning = false;
        HomePagerLayout pagerLayout = ((WeatherActivity2)this).weatherPager;
        if(pagerLayout != null) {
            pagerLayout.header.clearRefreshAnimation();
            for (PageView page : pagerLayout.pages) {
                page.onActiveChanged(animate);
            }
        }
    }

    /**
     * Starts the refresh state and returns false if one is already running, so callers know
     * whether this call began it. The refresh button spins only when the header's focusTarget is
     * non-zero, and every page is reset.
     */
    public final boolean showProgress() {
        if(this.transitioning)
            return false;

        this.transitioning = true;
        HomePagerLayout pagerLayout = ((WeatherActivity2)this).weatherPager;
        if(pagerLayout != null) {
            if(pagerLayout.header.focusTarget != 0) {
                pagerLayout.header.refreshButton.startAnimation(pagerLayout.header.refreshSpin);
            }
            for (PageView page : pagerLayout.pages) {
                page.onReset();
            }
        }
        return true;
    }

    //Note: Permission stuff
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasAllLocationPermissions() {
        // Background location is skipped, so on Q, where it is in requiredPermissions, a missing
        // background grant still counts as all granted; an empty array returns true.
        for(String permission : this.requiredPermissions) {
            if(!permission.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION) &&
                    this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true at most once per preferences store, because "bwa_ask_bglp" is saved before the
     * permission test and even a false result uses up the one ask. Example: the first call on R
     * with fine and coarse granted and background denied returns true, and later calls stop at the
     * flag check.
     */
    public boolean shouldRequestBackgroundLocation() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R || WeatherActivity2.isTv)
            return false;

        if(((WeatherActivity2)this).getNewVersionPrefs().getBoolean("bwa_ask_bglp", false))
            return false;

        SharedPreferences.Editor editor = ((WeatherActivity2)this).getNewVersionPrefs().edit();
        editor.putBoolean("bwa_ask_bglp", true);
        PrefsUtils.save(editor, true);

        return this.hasAllLocationPermissions() &&
                this.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sends the query as message 45 with the text under "id", and does not resend the same text
     * while one is in flight. With no bound client the text stays in currentQuery but queryPending
     * is cleared, so a later call with the same text is sent again.
     */
    public final void sendQuery(String query) {
        if(this.currentQuery != null && this.currentQuery.equals(query) && this.queryPending) {
            return;
        }

        this.currentQuery = query;

        if(this.serviceClient == null || !this.serviceClient.bound) {
            this.queryPending = false;
            return;
        }

        this.queryPending = true;
        Bundle bundle = new Bundle();
        bundle.putString("id", query);
        this.serviceClient.sendMessage(45, bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // From R on, background location is requested separately by requestBackgroundLocation; on
        // Q it goes in the same request as the foreground pair.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.requiredPermissions = new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
        else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            this.requiredPermissions = new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
        }
        else {
            this.requiredPermissions = new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }

        // Root holds a full-size content layout and a bottom bar centred at the bottom edge, which
        // BannerStartTask fills with the banner.
        this.rootLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        this.rootLayout.setLayoutParams(layoutParams);
        this.setContentView(this.rootLayout);

        // Window insets exist from API 20; the listener only records whether the screen is round
        // and returns the insets unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            this.rootLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    isRoundScreen = insets.isRound();
                    return insets;
                }
            });
        }

        this.contentLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams2 =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        this.contentLayout.setLayoutParams(layoutParams2);
        this.rootLayout.addView(this.contentLayout);

        this.bottomLayout = new RelativeLayout(this);
        layoutParams2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.bottomLayout.setLayoutParams(layoutParams2);
        this.rootLayout.addView(this.bottomLayout);

        // itemsById must exist before handleIntent, which may scan it for a deeplink match.
        this.itemsById = new SparseArray<>();
        initServices();

        // Runs before onResume creates serviceClient, so handleIntent falls back to the pending
        // fields or to sendQuery's unbound branch.
        this.handleIntent(this.getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to a running instance take the same path as the launch intent.
        this.handleIntent(intent);
    }

    @Override
    public void onPause() {
        // Clearing updating keeps removeItem from staying blocked across a pause; progress is
        // hidden with animate set to false.
        this.updating = false;
        this.resumed = false;
        this.hideProgress(false);

        // The service is unbound on every pause; onResume binds again only when serviceBindPending
        // is set.
        if(this.serviceClient != null)
            this.serviceClient.unbindService();

        this.pendingRefresh = 0;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that arrive before the client exists are dropped, including those made up by
        // checkLocationPermissions.
        if(this.serviceClient == null) {
            return;
        }

        switch(requestCode) {
            // grantResults is not read, so code 1337 always sends message 46 and calls
            // onLocationPermissionGranted, whether the results say granted or denied.
            case 1337: {
                this.serviceClient.sendMessage(46, null);
                this.onLocationPermissionGranted();
                break;
            }
            case 1338: {
                this.onBackgroundPermissionResult();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;

        // The first resume only schedules setup. After 50 ms, on the view from findChildView or on
        // contentLayout if that is null, it creates serviceClient, starts the service if auto
        // start is on and attaches the panel.
        if (!this.initialized) {
            this.initialized = true;

            View v = this.findChildView(this.contentLayout);
            if(v == null) {
                v = this.contentLayout;
            }

            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocationActivity.this.serviceClient = new ServiceClient(
                        LocationActivity.this, LocationActivity.this, ServiceDataProvider.class);
                    LocationActivity.this.serviceClient.startIfAutoStart(LocationActivity.this);
                    LocationActivity.this.attachPanel(LocationActivity.this.contentLayout);
                }
            }, 50);
            // Returning here skips the bind below, since serviceClient is still null at this
            // point.
            return;
        }

        // Later resumes bind only when the client exists and a bind is pending.
        if(this.serviceClient != null && this.serviceBindPending) {
            this.bindDataService();
        }
    }

    /**
     * Drops the item from the visible list at once and sends message 21 with the id as arg1, even
     * when the id is not visible. updating blocks more removals until onUpdateFinished or onPause
     * clears it, and serviceClient must be non-null.
     */
    public void removeItem(int itemId) {
        if(this.updating)
            return;

        this.userSelected = false;
        this.updating = true;

        if(this.visibleItemsById.get(itemId) != null) {
            int visibleSize = this.visibleItemsById.size();
            // A new SparseArray is built rather than editing in place, so setItems gets a fresh
            // map: visible keys {3, 7, 9} with itemId 7 give {3, 9}.
            SparseArray<DBItem> newVisibleItemsById = new SparseArray<>(visibleSize);

            for(int index = 0; index < visibleSize; ++index) {
                int key = this.visibleItemsById.keyAt(index);
                if(key != itemId) {
                    newVisibleItemsById.put(key, this.visibleItemsById.get(key));
                }
            }

            this.setItems(newVisibleItemsById);
        }

        this.serviceClient.sendRaw(Message.obtain(null, 21, itemId, 0));
    }

    //Note: Permission stuff
    @TargetApi(Build.VERSION_CODES.M)
    public final void checkLocationPermissions() {
        // With every permission already granted no dialog appears; a granted result is built by
        // hand and passed to the same handler a real request reaches.
        if(this.hasAllLocationPermissions()) {
            int length = this.requiredPermissions.length;
            int[] grantResults = new int[length];
            for(int i = 0; i < length; ++i) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;

            }
            this.onRequestPermissionsResult(1337, this.requiredPermissions, grantResults);
            return;
        }

        // Marks the dialog so the next bindDataService leaves out "ofdp".
        this.permissionDialogShown = true;

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        // The title uses only the first line of the auto_location string.
        alert.setTitle(
                ((WeatherActivity2)this)
                        .getString(R.string.auto_location)
                        .split("\\n")[0]);
        alert.setMessage(((WeatherActivity2)this).getString(R.string.auto_location_desc));
        // Not cancelable, so the user must press a button.
        alert.setCancelable(false);
        alert.setPositiveButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    LocationActivity.this.requestPermissions(
                            LocationActivity.this.requiredPermissions, 1337);
                    }
                }
        );
        // Before Q a second button declines: it builds a denied result for code 1337, then unbinds
        // and binds the service again. On Q and later only OK is offered.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            alert.setNegativeButton(
                    ((WeatherActivity2)this).getString(R.string.alert_ls_disabled_but_stop),
                    new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        int length = LocationActivity.this.requiredPermissions.length;
                        int[] grantResults = new int[length];
                        for(int index = 0; index < length; ++index) {
                            grantResults[index] = PackageManager.PERMISSION_DENIED;
                        }

                        LocationActivity.this.onRequestPermissionsResult(
                                1337,
                                LocationActivity.this.requiredPermissions,
                                grantResults);

                        if(LocationActivity.this.serviceClient != null) {
                            LocationActivity.this.serviceClient.unbindService();
                            // permissionDialogShown is still set here, so extras built by this
                            // bind lack "ofdp".
                            LocationActivity.this.bindDataService();
                        }
                    }
                }
            );
        }
        alert.show();
    }

    /**
     * Needs a non-null settingsBundle; an unchanged value sends nothing. Message 20 carries 1 or 0
     * in arg1, and arg2 is 1 only when turning it on with getSdkInt() of 23 or more and
     * permissions missing, which also starts checkLocationPermissions. Example: enabling on API 30
     * without fine location sends (20, 1, 1) and shows the dialog; disabling sends (20, 0, 0).
     */
    public void setUseAutoLocation(boolean useAutoLocation) {
        if(useAutoLocation == this.settingsBundle.getBoolean("use_auto"))
            return;
        this.settingsBundle.putBoolean("use_auto", useAutoLocation);

        if(!useAutoLocation || DeviceInfo.getSdkInt() < 23) {
            this.serviceClient.sendRaw(Message.obtain(null, 20, useAutoLocation ? 1 : 0, 0));
            return;
        }

        if(this.hasAllLocationPermissions()) {
            this.serviceClient.sendRaw(Message.obtain(null, 20, useAutoLocation ? 1 : 0, 0));
            return;
        }

        this.serviceClient.sendRaw(Message.obtain(null, 20, useAutoLocation ? 1 : 0, 1));
        this.checkLocationPermissions();
    }

    /**
     * An unchanged value sends nothing; otherwise the flag is stored and message 24 carries 1 or
     * 0.
     */
    public void setUseFahrenheit(boolean useFahrenheit) {
        if(useFahrenheit == this.settingsBundle.getBoolean("use_fh"))
            return;
        this.settingsBundle.putBoolean("use_fh", useFahrenheit);
        this.serviceClient.sendRaw(Message.obtain(null, 24, useFahrenheit ? 1 : 0, 0));
    }

    /**
     * Message 23 carries 1 or 0; an unchanged value sends nothing.
     */
    public void setUseNotifications(boolean useNotifications) {
        if(useNotifications == this.settingsBundle.getBoolean("use_not"))
            return;
        this.settingsBundle.putBoolean("use_not", useNotifications);
        this.serviceClient.sendRaw(Message.obtain(null, 23, useNotifications ? 1 : 0, 0));
    }

    public void onItemSelected(DBItem dbItem) {
        throw null;
    }

    /**
     * Hook for request code 1338 results; empty here.
     */
    public void onBackgroundPermissionResult() {
    }

    public View findChildView(RelativeLayout layout) {
        throw null;
    }

    public void attachPanel(RelativeLayout panelLayout) {
        throw null;
    }

    public void initServices() {
        throw null;
    }

    /**
     * Hook run after every code 1337 result; empty here.
     */
    public void onLocationPermissionGranted() {
    }

    /**
     * Ends the updating state begun by removeItem.
     */
    public void onUpdateFinished() {
        this.updating = false;
    }

    public void onServiceConnected() {
        this.loadPending = true;
    }

    /**
     * A lost connection ends any refresh display without animation.
     */
    public void onServiceDisconnected() {
        this.hideProgress(false);
    }

    /**
     * The return value is dropped, so a forecast start during a running refresh changes nothing.
     */
    public void onForecastStarted() {
        this.showProgress();
    }

    /**
     * Runtime permission requests exist from M; older versions return without asking. Uses code
     * 1337 like the dialog's OK button.
     */
    public void requestLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        this.requestPermissions(this.requiredPermissions, 1337);
    }

    public void setItems(SparseArray<DBItem> items) {
        throw null;
    }

    public void showLocationError(boolean failed) {
        throw null;
    }

    /**
     * Created in the first onResume after a 50 ms delay; null until then.
     */
    public ServiceClient serviceClient;
    public boolean isRoundScreen;
    public boolean initialized;
    public boolean scheduled;
    public RelativeLayout rootLayout;
    public RelativeLayout contentLayout;
    public RelativeLayout bottomLayout;
    public boolean hasLocationQuery;
    /**
     * Query text last given to sendQuery or reset by a deeplink; non-null makes isIdle false.
     */
    public String currentQuery;
    /**
     * True after sendQuery sent its message; false when the client was not bound.
     */
    public boolean queryPending;
    public boolean updating;
    /**
     * Items shown in the list, keyed by item id.
     */
    public SparseArray<DBItem> visibleItemsById;
    public DBItem currentItem;
    /**
     * Widget selection stored by handleIntent when no item was current yet.
     */
    public int pendingSelectionId;
    /**
     * Guards showProgress and hideProgress so each acts only once per refresh.
     */
    public boolean transitioning;
    public boolean isActive;
    public String pendingWuid;
    public boolean pendingIsAutoLocation;
    public String pendingProviderName;
    public boolean pendingDataTimeVisible;
    public boolean fromSearch;
    public boolean resumed;
    /**
     * While null, handleIntent keeps widget data in the pending fields; the setUse methods need it
     * non-null.
     */
    public Bundle settingsBundle;
    public int pendingRefresh;
    public boolean serviceBindPending;
    public boolean userSelected;
    /**
     * All saved items keyed by id; created in onCreate.
     */
    public SparseArray<DBItem> itemsById;
    public String pendingSelectionWuId;
    public boolean loadPending;
    public boolean dataChanged;
}
