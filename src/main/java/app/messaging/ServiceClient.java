/*
 * Connects a host screen to a background service over messengers. startServiceWithExtras starts
 * the service, sendMessage and sendRaw post numbered messages with this client's reply messenger
 * attached, and dispatchMessage turns the service's replies into updates on the host. For most
 * codes the host is cast to WeatherActivity2. Messages are only delivered while bound is true and
 * connection has a service messenger. Within this class bound, connection and context are only
 * ever cleared, so they must be set before anything can be sent.
 */
package app.messaging;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;

import app.forecast.hourly.PageView;
import app.prefs.PrefsUtils;
import app.common.util.DeviceInfo;
import app.weather.LayoutParentTask;
import app.weather.LocationSettingsClickListener;
import app.weather.LocationSettingsOkListener;
import app.weather.home.HomePagerLayout;
import app.weather.service.LocationActivity;
import app.weather.service.BannerStartTask;
import ambient.overlay.SettingsPanel;
import ambient.overlay.TemperatureLabel;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import java.util.ArrayList;
import java.util.Locale;

public class ServiceClient
{
	/**
	 * Receives connect and disconnect callbacks. dispatchMessage also casts it to
	 * LocationActivity, so a host whose replies are dispatched must be one.
	 */
	public final MessageHost host;
	/**
	 * Base intent for startServiceWithExtras. replaceExtras changes this same object, so each
	 * start replaces the previous extras rather than adding to them.
	 */
	public Intent serviceIntent;
	
	
	public boolean bound;
	/**
	 * Supplies serviceMessenger for outgoing messages and replyMessenger, which sendRaw puts in
	 * replyTo so answers come back to this client. It is also the object handed to
	 * Context.unbindService.
	 */
	public ServiceConnector connection;
	public Context context;
	
    public interface MessageHost
    {
    	void onServiceConnected();
    	void onServiceDisconnected();
    }
    
	
	public ServiceClient(final Intent serviceIntent, final MessageHost host)
	{
		this.serviceIntent = serviceIntent;
		this.host = host;
	}


	
	/**
	 * onUpdateFinished runs first for every message, even codes that fall to the default branch.
	 * With a null host nothing happens at all.
	 */
	public void dispatchMessage(final Message msg)
	{
		if(this.host != null)
		{
			final LocationActivity hostActivity = (LocationActivity)this.host;
			

			hostActivity.onUpdateFinished();
			
			switch(msg.what)
			{

				// settings bundle from the service
				case 2:
				{
					WeatherActivity2 activity = (WeatherActivity2)hostActivity;
					SharedPreferences newVersionPrefs = activity.getNewVersionPrefs();
					String savedLanguage = newVersionPrefs.getString("bwa_lang", null);
					boolean hasLanguagePref = savedLanguage != null;
					String currentLanguage = Locale.getDefault().toString();
					// Example: stored en_US and now de_DE, so de_DE is saved and message 42 is
					// sent. On a first run savedLanguage is null, so the value is saved but
					// nothing is sent because hasLanguagePref is false.
					if (!currentLanguage.equals(savedLanguage)) {
						SharedPreferences.Editor editor = activity.getNewVersionPrefs().edit();
						editor.putString("bwa_lang", currentLanguage);
						PrefsUtils.save(editor, true);
						if (hasLanguagePref) {
							hostActivity.serviceClient.sendMessage(42, null);
						}
					}
					
					
					
					hostActivity.settingsBundle = msg.getData();

					if(activity.weatherPager != null)
					{
						activity.weatherPager.config = hostActivity.settingsBundle;
						
						if(activity.weatherPager.menu != null)
						{
							SettingsPanel sp = activity.weatherPager.menu.settingsPanel;
							if(sp != null)
							{
								CompoundButton notificationButton = (CompoundButton) sp.findViewById(1014);
								if(notificationButton != null)
								{
									notificationButton.setChecked(hostActivity.settingsBundle.getBoolean("use_not"));
								}
								if(sp.unitsRow != null)
								{
									boolean useFahrenheit = hostActivity.settingsBundle.getBoolean("use_fh");
									TemperatureLabel units = sp.unitsRow;
									// selectUnit runs only when the shown unit differs from
									// use_fh, so an unchanged setting leaves the label as it is.
									if (units.fahrenheitSelected != useFahrenheit) {
										units.selectUnit(useFahrenheit, 275L);
									}
								}
								
							    
							    CompoundButton autoButton = (CompoundButton) sp.findViewById(1016);
							    
							    if(hostActivity.settingsBundle.getBoolean("pr_av"))
							    {
								    autoButton.setChecked(hostActivity.settingsBundle.getBoolean("use_auto"));
							    }
							    else
							    {
								    autoButton.setVisibility(View.GONE);
							    }
							}
						}

					    for(final PageView pageView : activity.weatherPager.pages)
					    {
					    	pageView.restoreState(hostActivity.settingsBundle);
					    }
					}
					

					
					// A non-zero pendingWidgetId means a widget selection is waiting, and it is
					// sent with the stored pending values. These fields are not cleared here, so
					// every later settings message sends them again.
					if(hostActivity.pendingWidgetId != 0)
					{
						hostActivity.sendSelectionBundle(hostActivity.pendingWidgetId,
								hostActivity.pendingWuid, hostActivity.pendingIsAutoLocation,
								hostActivity.pendingProviderName, hostActivity.pendingDataTimeVisible);
					}
					
					// The search is resent after settings arrive. The data message clears
					// currentQuery once the searched location shows up.
					if(hostActivity.currentQuery != null)
					{
						hostActivity.sendQuery(hostActivity.currentQuery);
					}
				}
				break;
			
			
				// forecast data for all locations
				case 3:
				{
					// Marks the host active, which changes how codes 6, 8 and 11 behave, and ends
					// the pending load.
					hostActivity.isActive = true;
					hostActivity.loadPending = false;
					
					final Bundle bundle = msg.getData();
					// The class loader must be set before the parcelable list is read, or DBItem
					// cannot be unparceled.
					bundle.setClassLoader(hostActivity.getClassLoader());
					
					final ArrayList<DBItem> items = bundle.getParcelableArrayList("data");
					


					// itemsById is rebuilt from every item, enabled or not, while newById below
					// keeps only enabled ones.
					hostActivity.itemsById.clear();
					

					boolean dataChanged = false;
					boolean currentItemChanged = false;

					boolean doSelection = true;
					SparseArray<DBItem> newById = new SparseArray<DBItem>();
					
					DBItem newSelection = null;
					
					boolean found = false;
					boolean alreadySelected = false;
					
					
					// The first pass only checks presence. With pendingSelectionWuId set, items
					// match by getId() against pendingSelectionId; otherwise they match by
					// getWuId() against currentQuery. found stays true only when the loop breaks
					// on a match.
					if(hostActivity.pendingSelectionWuId != null || hostActivity.currentQuery != null)
					{
						for(final DBItem item : items)
						{

							found = (hostActivity.pendingSelectionWuId != null) ? (item.getId() ==
									hostActivity.pendingSelectionId) :
										(hostActivity.currentQuery.equals(item.getWuId()));
							if(found)
							{
								break;
							}
						}
					}
					
					
					
					for(final DBItem item : items)
					{

						hostActivity.itemsById.put(item.getId(), item);
						
						
						// Only when the wanted item is present does the active flag move: that
						// item becomes active, all others inactive, and userSelected is set.
						// Otherwise the service's flags stay.
						if(found)
						{
							if(hostActivity.pendingSelectionWuId != null &&
									item.getId() == hostActivity.pendingSelectionId)
							{
								hostActivity.userSelected = true;
								item.setActive(true);
							}
							else if(hostActivity.currentQuery != null &&
									hostActivity.currentQuery.equals(item.getWuId()))
							{
								hostActivity.userSelected = true;
								item.setActive(true);
							}
							else
							{
								item.setActive(false);
							}
						}
						

						// An enabled item counts as changed when it was not shown before, or when
						// its last-update time or unit differs from the shown copy.
						if(item.isEnabled())
						{
							newById.put(item.getId(), item);
							
							
							DBItem shownItem = null;
							
							if(hostActivity.visibleItemsById != null)
							{
								shownItem = hostActivity.visibleItemsById.get(item.getId(), null);
							}
							
							if(shownItem == null ||
									shownItem.getLastUpdated() != item.getLastUpdated() ||
									shownItem.isInFahrenheit() != item.isInFahrenheit() )
							{
								dataChanged = true;
							}
						}
						

						
						if(item.isActive())
						{
							newSelection = item;
						}

						// The rest of the loop applies only to the item with the current item's
						// id. The fresh object replaces the stored one, and a new time or unit
						// marks a change.
						if(hostActivity.currentItem == null || hostActivity.currentItem.getId() !=
								item.getId())
						{
							continue;
						}
						
						if(hostActivity.currentItem.getLastUpdated() != item.getLastUpdated() ||
								hostActivity.currentItem.isInFahrenheit() != item.isInFahrenheit() )
						{
							currentItemChanged = true;
						}
						hostActivity.currentItem = item;
						alreadySelected = true;

					}
					
					
					hostActivity.pendingSelectionWuId = null;
					
					
					if(hostActivity.currentQuery != null)
					{
						// A matched search ends here: the query is cleared and the matched item
						// becomes current. Otherwise the query stays set for a later resend.
						if(found)
						{
							hostActivity.currentQuery = null;
							hostActivity.fromSearch = true;
							
							hostActivity.currentItem = newSelection;

							currentItemChanged = true;
						}
						else
						{
							// the searched location is not in the data yet
							doSelection = false;
						}
					}
					
					
					// A changed count of shown items also forces setItems, which catches removed
					// items the per-item check cannot see. Example: three shown before and two
					// enabled now calls setItems even if both remaining items are unchanged.
					if(hostActivity.visibleItemsById == null || hostActivity.visibleItemsById.size() !=
							newById.size())
					{
						dataChanged = true;
					}
					
					hostActivity.visibleItemsById = newById;
					

					
					if(dataChanged)
					{
						hostActivity.setItems(newById);
					}

					// The current item is replaced by the active one when it is no longer in the
					// data, or when the user did not pick it and the active item has another id.
					// newSelection may be null.
					if(!alreadySelected || (!hostActivity.userSelected &&
							hostActivity.currentItem != null && newSelection != null &&
							newSelection.getId() != hostActivity.currentItem.getId()))
					{
						
						hostActivity.currentItem = newSelection;
						currentItemChanged = true;
					}

					
					// While a search is unresolved, selection, progress and the banner are left
					// alone.
					if(doSelection)
					{
						
						if(currentItemChanged || newSelection == null)
						{
							// With no active item and no user choice, null is passed. Otherwise
							// the current item is passed, which may itself be null.
							hostActivity.onItemSelected(newSelection == null &&
									!hostActivity.userSelected ? null : hostActivity.currentItem);
						}
						hostActivity.hideProgress(false);
						
						
						// scheduled makes BannerStartTask post only once, one second after the
						// first data holding at least one item.
						if(!hostActivity.scheduled && hostActivity.itemsById.size() > 0)
						{
							hostActivity.scheduled = true;
							hostActivity.bottomLayout.postDelayed(new BannerStartTask(hostActivity), 
									1000);
						}
					}
					
					
					
				}
				break;
				
				case 6:
				{
					
					if(hostActivity.isActive)
					{
						hostActivity.onForecastStarted();
					}
					
				}
				break;
				
				case 11:
				{

					hostActivity.hideProgress(true);
					
					// If no data has arrived yet, a placeholder item with id 0 and condition code
					// 21 is selected.
					if(!hostActivity.isActive)
					{
                        final WeatherActivity2 weatherActivity = (WeatherActivity2)hostActivity;
                        
                        final DBItem item = new DBItem(0);
                        item.setConditionData(null, 21, null, 1, false, 0L);
                        weatherActivity.onItemSelected(item);
					}
					
				}
				break;
				

				// location services are switched off
				case 5:
				{
					// Only acts while idle and with the screen resumed. An older dialog is
					// dismissed first, so errorDialog holds only the new one.
					if(hostActivity.isIdle())
					{
                        final WeatherActivity2 weatherActivity = (WeatherActivity2)hostActivity;
                        
                        if(weatherActivity.screenResumed)
                        {
                        	if(weatherActivity.errorDialog != null)
                        	{
                        		weatherActivity.errorDialog.dismiss();
                        		weatherActivity.errorDialog = null;
                        	}

	                        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                        final boolean hasLocationSettings = DeviceInfo.canResolve(weatherActivity, intent);
	                        
	                        // With no activity for the location settings intent, the selection is
	                        // reset and no dialog is offered.
	                        if(!hasLocationSettings)
	                        {
	                            weatherActivity.resetSelection();
	                        }
	                        else
	                        {
		                    	AlertDialog.Builder builder = new AlertDialog.Builder(weatherActivity);
		                    	builder.setTitle(R.string.alert_ls_disabled_title);
		                    	builder.setMessage(R.string.alert_ls_disabled_msg);
		                    	builder.setCancelable(false);
		                    	
		                    	LocationSettingsClickListener listener = 
		                    			new LocationSettingsClickListener(weatherActivity);
		                    	
		                    	builder.setPositiveButton(R.string.alert_ls_disabled_but_enable, listener);
		                    	builder.setNegativeButton(R.string.alert_ls_disabled_but_stop, listener);
		                    	 
		                    	weatherActivity.errorDialog = builder.show();
	                        }
                        }
                        
					}
				}
				break;
				
				case 7:
				{
					// Only acts while idle and with nothing selected. If the splash view is still
					// there, dataLoaded is set and LayoutParentTask is posted to the pager's
					// queue.
					if(hostActivity.isIdle() && hostActivity.currentItem == null)
					{

                        final WeatherActivity2 weatherActivity = (WeatherActivity2)hostActivity;
                        
                        
	                    
                        final HomePagerLayout pagerLayout = weatherActivity.weatherPager;
                        
                        if(pagerLayout != null)
                        {
                        	
                            pagerLayout.toggleDetailPage();

                            if(weatherActivity.splashView != null)
                            {
                                weatherActivity.dataLoaded = true;
                                weatherActivity.weatherPager.post(new LayoutParentTask(weatherActivity));
                            }
                            
                        }

					}
					
				}
				break;
				
				

				// the automatic location could not be obtained
				case 8:
				{

					if(hostActivity.isIdle() && hostActivity.isActive == false)
					{
						// An arg1 of 1 means all providers are enabled. Any other value also shows
						// a dialog asking for more providers.
						boolean allProvidersEnabled = (msg.arg1 == 1) ? true : false;

                        final WeatherActivity2 weatherActivity = (WeatherActivity2)hostActivity;

                        final DBItem item = new DBItem(0);
                        item.setConditionData(null, 23, weatherActivity.getString(R.string.location_error_obtain), 1, false, 0L);
                        weatherActivity.onItemSelected(item);			                    
                        
                		if(!allProvidersEnabled)
                		{
                			if(weatherActivity.errorDialog != null)
                			{
                				weatherActivity.errorDialog.dismiss();
                			}
                    		
                    		AlertDialog.Builder builder = new AlertDialog.Builder(weatherActivity);
                    		builder.setTitle(R.string.location_error_obtain);
                    		builder.setMessage(R.string.location_error_more_providers);
                    		
                    		LocationSettingsOkListener listener =
                    				new LocationSettingsOkListener(weatherActivity);

                    		builder.setPositiveButton(R.string.alert_ls_disabled_but_enable, listener);
                    		 
                    		weatherActivity.errorDialog = builder.show();
                		}
					}
				}
				break;
				

				case 9:
				{
					// the location to add is already stored
					final WeatherActivity2 weatherActivity = (WeatherActivity2)hostActivity;
					weatherActivity.dismissDialog();
					weatherActivity.showErrorDialog(true);
				}
				break;

				

				case 10:
				{
					// An arg1 of 1 marks a failure. Only a failed search while the host is not
					// idle is retried, with pendingRefresh counting tries. Example: from 0, the
					// first two failures raise it to 1 and 2 and resend the query; the third makes
					// it 3 and shows the error. Every other path shows the error at once.
					boolean failed = (msg.arg1 == 1) ? true : false;
					
					if(failed)
					{
						if(hostActivity.currentQuery != null)
						{
							if(!hostActivity.isIdle())
							{
								hostActivity.queryPending = false;
								hostActivity.pendingRefresh++;
								
								if(hostActivity.pendingRefresh < 3)
								{
									hostActivity.sendQuery(hostActivity.currentQuery);
								}
								else
								{

			                        hostActivity.showLocationError(failed);
								}
								
							}
							else
							{

		                        hostActivity.showLocationError(failed);
							}
						}
						else
						{
	                        hostActivity.showLocationError(failed);
						}
					}
					else
					{
	                    hostActivity.showLocationError(failed);
					}
							    	
				}
				break;
				
				

				case 4:
				{
                    final WeatherActivity2 weatherActivity = (WeatherActivity2)hostActivity;
                    SharedPreferences.Editor editor = weatherActivity.getNewVersionPrefs().edit();
                    editor.putBoolean("bwa_has_autolocation", false);
                    PrefsUtils.save(editor, true);

                    hostActivity.setUseAutoLocation(false);
				}
				break;
				
				
				
				case 12:
				{
					hostActivity.requestLocationPermission();
				}
				break;
				
				default:
				break;
					}
		}
		
	}
	
	/**
	 * Replaces all extras of serviceIntent with the given bundle and starts it. From API 26 a
	 * service must be started through startForegroundService to run from the background. ikfsf
	 * records which of the two calls was used.
	 */
	public void startServiceWithExtras(final Context context, final Bundle extras)
	{
		
		final Intent intent = this.serviceIntent.replaceExtras(extras);
		
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			intent.putExtra("ikfsf", true);

			context.startForegroundService(intent);
		}
		else
		{
			intent.putExtra("ikfsf", false);

			context.startService(intent);
		}
	}
	
	
	public boolean sendMessage(final int msgId, final Bundle msgData)
	{
		final Message msg = Message.obtain(null, msgId);
		if(msgData != null)
		{
			msg.setData(msgData);
		}
		
		return this.sendRaw(msg);
	}
	
	/**
	 * Returns true only when the message reached the service messenger. It returns false when not
	 * bound, when the connection or its messenger is missing, or when send throws RemoteException,
	 * for example because the service process has died.
	 */
	public boolean sendRaw(final Message msg)
	{
		
		if(this.bound == true && this.connection != null &&
				this.connection.serviceMessenger != null)
		{
			try
			{
				msg.replyTo = this.connection.replyMessenger;
				this.connection.serviceMessenger.send(msg);
				return true;
			}
			catch (RemoteException e)
			{
			}
		}
		return false;
	}
	

	public void unbindService()
	{
		if(this.bound == false)
		{
			return;
		}
		
		// tell the service this client is going away
		final Message msg = Message.obtain(null, -2);
		// -2 must go out before bound is cleared, because sendRaw drops everything once bound is
		// false. The service-side handler passes -2 to removeClient.
		this.sendRaw(msg);
		
		if(this.connection != null)
		{
			this.bound = false;
			this.context.unbindService(this.connection);
			this.context = null;
			
			this.connection = null;
		}
		
	}
}
