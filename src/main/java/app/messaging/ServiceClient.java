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
	public final MessageHost host;
	public Intent serviceIntent;
	
	
	public boolean bound;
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


	
	public void dispatchMessage(final Message msg)
	{
		if(this.host != null)
		{
			final LocationActivity mainHandler = (LocationActivity)this.host;
			

			mainHandler.onUpdateFinished();
			
			switch(msg.what)
			{

				// settings bundle from the service
				case 2:
				{
					WeatherActivity2 activity = (WeatherActivity2)mainHandler;
					SharedPreferences newVersionPrefs = activity.getNewVersionPrefs();
					String savedLanguage = newVersionPrefs.getString("bwa_lang", null);
					boolean hasLanguagePref = savedLanguage != null;
					String currentLanguage = Locale.getDefault().toString();
					if (!currentLanguage.equals(savedLanguage)) {
						SharedPreferences.Editor editor = activity.getNewVersionPrefs().edit();
						editor.putString("bwa_lang", currentLanguage);
						PrefsUtils.save(editor, true);
						if (hasLanguagePref) {
							mainHandler.serviceClient.sendMessage(42, null);
						}
					}
					
					
					
					mainHandler.settingsBundle = msg.getData();

					if(activity.weatherPager != null)
					{
						activity.weatherPager.config = mainHandler.settingsBundle;
						
						if(activity.weatherPager.menu != null)
						{
							SettingsPanel sp = activity.weatherPager.menu.picturesPanel;
							if(sp != null)
							{
								CompoundButton notificationButton = (CompoundButton) sp.findViewById(1014);
								if(notificationButton != null)
								{
									notificationButton.setChecked(mainHandler.settingsBundle.getBoolean("use_not"));
								}
								if(sp.unitsRow != null)
								{
									boolean useFahrenheit = mainHandler.settingsBundle.getBoolean("use_fh");
									TemperatureLabel units = sp.unitsRow;
									if (units.fahrenheitSelected != useFahrenheit) {
										units.selectUnit(useFahrenheit, 275L);
									}
								}
								
							    
							    CompoundButton autoButton = (CompoundButton) sp.findViewById(1016);
							    
							    if(mainHandler.settingsBundle.getBoolean("pr_av"))
							    {
								    autoButton.setChecked(mainHandler.settingsBundle.getBoolean("use_auto"));
							    }
							    else
							    {
								    autoButton.setVisibility(View.GONE);
							    }
							}
						}

					    for(final PageView pageView : activity.weatherPager.pages)
					    {
					    	pageView.restoreState(mainHandler.settingsBundle);
					    }
					}
					

					
					if(mainHandler.pendingWidgetId != 0)
					{
						mainHandler.sendSelectionBundle(mainHandler.pendingWidgetId,
								mainHandler.pendingWuid, mainHandler.pendingIsAutoLocation,
								mainHandler.pendingProviderName, mainHandler.pendingDataTimeVisible);
					}
					
					if(mainHandler.currentQuery != null)
					{
						mainHandler.sendQuery(mainHandler.currentQuery);
					}
				}
				break;
			
			
				// forecast data for all locations
				case 3:
				{
					mainHandler.isActive = true;
					mainHandler.loadPending = false;
					
					final Bundle bundle = msg.getData();
					bundle.setClassLoader(mainHandler.getClassLoader());
					
					final ArrayList<DBItem> items = bundle.getParcelableArrayList("data");
					


					mainHandler.itemsById.clear();
					

					boolean dataChanged = false;
					boolean currentItemChanged = false;

					boolean doSelection = true;
					SparseArray<DBItem> newById = new SparseArray<DBItem>();
					
					DBItem newSelection = null;
					
					boolean found = false;
					boolean alreadySelected = false;
					
					
					if(mainHandler.pendingSelectionWuId != null || mainHandler.currentQuery != null)
					{
						for(final DBItem item : items)
						{

							found = (mainHandler.pendingSelectionWuId != null) ? (item.getId() ==
									mainHandler.pendingSelectionId) :
										(mainHandler.currentQuery.equals(item.getWuId()));
							if(found)
							{
								break;
							}
						}
					}
					
					
					
					for(final DBItem item : items)
					{

						mainHandler.itemsById.put(item.getId(), item);
						
						
						if(found)
						{
							if(mainHandler.pendingSelectionWuId != null &&
									item.getId() == mainHandler.pendingSelectionId)
							{
								mainHandler.userSelected = true;
								item.setActive(true);
							}
							else if(mainHandler.currentQuery != null &&
									mainHandler.currentQuery.equals(item.getWuId()))
							{
								mainHandler.userSelected = true;
								item.setActive(true);
							}
							else
							{
								item.setActive(false);
							}
						}
						

						if(item.isEnabled())
						{
							newById.put(item.getId(), item);
							
							
							DBItem shownItem = null;
							
							if(mainHandler.visibleItemsById != null)
							{
								shownItem = mainHandler.visibleItemsById.get(item.getId(), null);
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

						if(mainHandler.currentItem == null || mainHandler.currentItem.getId() !=
								item.getId())
						{
							continue;
						}
						
						if(mainHandler.currentItem.getLastUpdated() != item.getLastUpdated() ||
								mainHandler.currentItem.isInFahrenheit() != item.isInFahrenheit() )
						{
							currentItemChanged = true;
						}
						mainHandler.currentItem = item;
						alreadySelected = true;

					}
					
					
					mainHandler.pendingSelectionWuId = null;
					
					
					if(mainHandler.currentQuery != null)
					{
						if(found)
						{
							mainHandler.currentQuery = null;
							mainHandler.fromSearch = true;
							
							mainHandler.currentItem = newSelection;

							currentItemChanged = true;
						}
						else
						{
							// the searched location is not in the data yet
							doSelection = false;
						}
					}
					
					
					if(mainHandler.visibleItemsById == null || mainHandler.visibleItemsById.size() !=
							newById.size())
					{
						dataChanged = true;
					}
					
					mainHandler.visibleItemsById = newById;
					

					
					if(dataChanged)
					{
						mainHandler.setItems(newById);
					}

					if(!alreadySelected || (!mainHandler.userSelected &&
							mainHandler.currentItem != null && newSelection != null &&
							newSelection.getId() != mainHandler.currentItem.getId()))
					{
						
						mainHandler.currentItem = newSelection;
						currentItemChanged = true;
					}

					
					if(doSelection)
					{
						
						if(currentItemChanged || newSelection == null)
						{
							mainHandler.onItemSelected(newSelection == null &&
									!mainHandler.userSelected ? null : mainHandler.currentItem);
						}
						mainHandler.hideProgress(false);
						
						
						if(!mainHandler.scheduled && mainHandler.itemsById.size() > 0)
						{
							mainHandler.scheduled = true;
							mainHandler.bottomLayout.postDelayed(new BannerStartTask(mainHandler), 
									1000);
						}
					}
					
					
					
				}
				break;
				
				case 6:
				{
					
					if(mainHandler.isActive)
					{
						mainHandler.onForecastStarted();
					}
					
				}
				break;
				
				case 11:
				{

					mainHandler.hideProgress(true);
					
					if(!mainHandler.isActive)
					{
                        final WeatherActivity2 weatherActivity = (WeatherActivity2)mainHandler;
                        
                        final DBItem item = new DBItem(0);
                        item.setConditionData(null, 21, null, 1, false, 0L);
                        weatherActivity.onItemSelected(item);
					}
					
				}
				break;
				

				// location services are switched off
				case 5:
				{
					if(mainHandler.isIdle())
					{
                        final WeatherActivity2 weatherActivity = (WeatherActivity2)mainHandler;
                        
                        if(weatherActivity.resumed2)
                        {
                        	if(weatherActivity.errorDialog != null)
                        	{
                        		weatherActivity.errorDialog.dismiss();
                        		weatherActivity.errorDialog = null;
                        	}

	                        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                        final boolean hasLocationSettings = DeviceInfo.canResolve(weatherActivity, intent);
	                        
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
					if(mainHandler.isIdle() && mainHandler.currentItem == null)
					{

                        final WeatherActivity2 weatherActivity = (WeatherActivity2)mainHandler;
                        
                        
	                    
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

					if(mainHandler.isIdle() && mainHandler.isActive == false)
					{
						boolean allProvidersEnabled = (msg.arg1 == 1) ? true : false;

                        final WeatherActivity2 weatherActivity = (WeatherActivity2)mainHandler;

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
					final WeatherActivity2 weatherActivity = (WeatherActivity2)mainHandler;
					weatherActivity.dismissDialog();
					weatherActivity.showErrorDialog(true);
				}
				break;

				

				case 10:
				{
					boolean failed = (msg.arg1 == 1) ? true : false;
					
					if(failed)
					{
						if(mainHandler.currentQuery != null)
						{
							if(!mainHandler.isIdle())
							{
								mainHandler.queryPending = false;
								mainHandler.pendingRefresh++;
								
								if(mainHandler.pendingRefresh < 3)
								{
									mainHandler.sendQuery(mainHandler.currentQuery);
								}
								else
								{

			                        mainHandler.showLocationError(failed);
								}
								
							}
							else
							{

		                        mainHandler.showLocationError(failed);
							}
						}
						else
						{
	                        mainHandler.showLocationError(failed);
						}
					}
					else
					{
	                    mainHandler.showLocationError(failed);
					}
							    	
				}
				break;
				
				

				case 4:
				{
                    final WeatherActivity2 weatherActivity = (WeatherActivity2)mainHandler;
                    SharedPreferences.Editor editor = weatherActivity.getNewVersionPrefs().edit();
                    editor.putBoolean("bwa_has_autolocation", false);
                    PrefsUtils.save(editor, true);

                    mainHandler.setUseAutoLocation(false);
				}
				break;
				
				
				
				case 12:
				{
					mainHandler.requestLocationPermission();
				}
				break;
				
				default:
				break;
					}
		}
		
	}
	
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
