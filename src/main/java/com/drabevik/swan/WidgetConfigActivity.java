/*
 * Configuration screen for a home-screen widget. initServices reads the widget id from the
 * launching intent and sets a cancelled result before anything else, so only finishWithResult
 * reports success. attachPanel builds a WidgetConfigView over the locations that setItems
 * delivers, which may arrive before or after the view exists, and then starts the data-service
 * bind. The lifecycle callbacks switch the view's enabled flag and close the error dialog. On
 * pause without a save, the activity tells the service about the widget. providerClass decides
 * which provider the screen serves, and the 2x1 subclass changes it before initServices runs.
 */
package com.drabevik.swan;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import app.common.util.DeviceInfo;
import app.weather.home.WidgetConfigView;
import app.ui.search.LocationSearchView;

import com.drabevik.swan.widgets.WeatherWidget;
import com.drabevik.weatherservice.db.DBItem;

public class WidgetConfigActivity extends WeatherActivity2 {
	public WidgetConfigView weatherView;
	public boolean isLandscape;
	/**
	 * Stays NOT_SET (0) until initServices reads the intent extra. onPause only messages the
	 * service when the id differs from NOT_SET.
	 */
	public int appWidgetId;

	/**
	 * Defaults to WeatherWidget. attachPanel passes true to the view only while it is still
	 * exactly that class.
	 */
	public Class<? extends AppWidgetProvider> providerClass;
	public AlertDialog itemErrorDialog;

	public static final int NOT_SET = 0;
	/**
	 * When true, onPause skips the unsaved-widget message to the service.
	 */
	public boolean saved;
	/**
	 * May still be null when attachPanel runs. setItems then pushes the list into the view later.
	 */
	public SparseArray<DBItem> locations;

	public WidgetConfigActivity(){
		appWidgetId = NOT_SET;
		providerClass = WeatherWidget.class;
	}

	@Override
	public View findChildView(RelativeLayout mainView) {
		return null;
	}

	@Override
	public void attachPanel(RelativeLayout mainView) {
		// Stored so that onConfigurationChanged can tell whether the orientation actually flipped.
		isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		weatherView = new WidgetConfigView(this, (providerClass == WeatherWidget.class), locations);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		weatherView.setLayoutParams(layoutParams);
		mainView.addView(weatherView);

		// On KitKat and later the view is padded at the top by the system status bar height, which
		// is looked up by resource name. A missing resource (id 0) or a zero size leaves the
		// padding untouched.
		if(DeviceInfo.getSdkInt() >= Build.VERSION_CODES.KITKAT){
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int statusBarHeight = 0;
			if (resourceId > 0)
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			if(statusBarHeight > 0)
				weatherView.setPadding(0, statusBarHeight, 0, 0);
		}

		// Enables the view at once if the screen is already resumed. This covers the case where
		// onResume ran before the view existed and found weatherView null.
		if(screenResumed){
			if(!weatherView.enabled)
				weatherView.enabled = true;
		}
		// The flag is set first. The bind happens right away only when the activity is resumed and
		// a client exists; otherwise the pending flag is left for later.
		serviceBindPending = true;
		if(resumed && serviceClient != null)
			bindDataService();
	}
	@Override
	public void setItems(SparseArray<DBItem> items) {
		locations = items;
		// If items arrive before attachPanel, they are only stored and reach the view through its
		// constructor.
		if(weatherView != null)
			weatherView.setLocations(locations);
	}

	@Override
	public void onPause(){
		// Message 41 is sent only when the widget was not saved and a real id was read. The bundle
		// carries the provider's class name and the widget id.
		if(!saved && appWidgetId != NOT_SET){
			String providerName = providerClass.getName();
			// tells the service which provider the unsaved widget belongs to
			if(serviceClient != null){
				Bundle bundle = new Bundle();
				bundle.putString("w_p", providerName);
				bundle.putInt("w_ids", appWidgetId);
				serviceClient.sendMessage(41, bundle);
			}
		}
		// Dismissed here so the dialog does not outlive the paused window. The field is cleared so
		// onItemSelected starts fresh.
		if(itemErrorDialog != null){
			itemErrorDialog.dismiss();
			itemErrorDialog = null;
		}
		// The view is disabled and the search keyboard hidden while paused. onResume turns the
		// view back on.
		if(weatherView != null && weatherView.enabled){
			weatherView.enabled = false;
			if(weatherView.searchView != null)
				weatherView.searchView.hideKeyboard();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(weatherView != null){
			if(!weatherView.enabled)
				weatherView.enabled = true;
		}
	}

	@Override
	public void onDestroy() {
		if(weatherView != null && weatherView.searchView != null){
			LocationSearchView lsv = weatherView.searchView;
			// The search view's client is disconnected before the base teardown runs.
			lsv.client.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public void onItemSelected(DBItem aItem) {
		super.onItemSelected(aItem);
		// The base handling always runs first. Only a non-null item whose status-condition check
		// passes goes on to show a dialog.
		if(aItem == null || !aItem.isStatusCondition())
			return;
		// Any earlier dialog is closed first, so at most one error dialog is tracked and dismissed
		// by onPause.
		if(itemErrorDialog != null){
			itemErrorDialog.dismiss();
			itemErrorDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(com.android.cts.weather.R.string.error);
		builder.setMessage(aItem.getConditionName());
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		itemErrorDialog = builder.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Example: rotating from portrait to landscape gives isLandscape false and isLs true, so
		// the paddings are refreshed with true. The field is updated even while the view is null.
		boolean isLs = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if(isLs != isLandscape && weatherView != null){
			weatherView.refreshPaddings(isLs);
		}
		isLandscape = isLs;
	}

	@Override
	public void initServices() {
		super.initServices();
		Bundle extras = getIntent().getExtras();
		// NOT_SET equals AppWidgetManager.INVALID_APPWIDGET_ID (0). So a missing extras bundle and
		// a missing id key both end in finish() below.
		if (extras != null)
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The cancelled result is set up front, so backing out or finishing early tells the widget
		// host that configuration did not complete.
		setResult(RESULT_CANCELED, resultValue);
		if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
			finish();
		}
	}

	@Override
	public void onBackgroundPermissionResult() {
		// A background-permission result ends the screen with success.
		finishWithResult();
	}

	/**
	 * The only path here that reports RESULT_OK. It returns the same widget id that initServices
	 * stored.
	 */
	public final void finishWithResult(){
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

}
