/*
 * Runs the weather background service. On first use it loads the stored location database, then
 * keeps widgets and an ongoing weather notification in step with it, and it dispatches numbered
 * client messages. initService runs once; until it has, onClientMessage ignores every message
 * except MSG_DELIVER. Each widget's location binding is kept in a preference file for its
 * provider, under keys built from a prefix plus the widget id: bindWidget writes these keys,
 * removeWidgets clears them, and updateWidget, hasWidgets and hasTimeWidgets read them. The
 * service casts itself to WeatherService to reach the shared database, handler, updater and
 * locator, so any other subclass fails with a ClassCastException. A minute-tick receiver redraws
 * time widgets while the screen is on, and on Android O and later onDestroy and onTaskRemoved may
 * arm a wakeup alarm.
 */
package app.weather.widget;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.widget.RemoteViews;

import app.common.AppFlags;
import app.common.util.DeviceInfo;
import app.messaging.NotificationService;
import app.weather.service.ServiceHandler;
import app.weather.service.WidgetRenderer;
import app.weather.sync.SyncManager;
import app.prefs.PrefsUtils;

import com.drabevik.weatherservice.WeatherService;
import com.drabevik.weatherservice.db.DB;
import com.drabevik.weatherservice.db.DBItem;
import com.drabevik.weatherservice.misc.WakeupReceiver;

import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Subclasses supply deliverMessage, which receives client messages once the service has been
 * initialized.
 */
public abstract class WidgetServiceBase extends NotificationService {
	/* package */static final int MSG_DELIVER 					= 1;
	
	/**
	 * Called only after initService has returned true, from the MSG_DELIVER path and from
	 * addClient.
	 */
	public abstract void deliverMessage(Message msg);
	/**
	 * Opens the shared "ws_prfs" file. Passing true opens it in multi-process mode so writes from
	 * other processes are seen; every call in this class passes false.
	 */
	public static SharedPreferences getPrefs(Context ctx, boolean multi) {
		return ctx.getSharedPreferences("ws_prfs", multi ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
	}
	/**
	 * The boolean goes under the extra "ikfsf". removeClient passes true when it starts the
	 * service with startForegroundService on Android O and later, and false otherwise.
	 */
	public static Intent createServiceIntent(Context ctx, boolean fg) {
		Intent intent = new Intent(ctx, WeatherService.class);
		intent.putExtra("ikfsf", fg);
		return intent;
	}
	
	/**
	 * Delay in milliseconds before the retry message 2 that message 43 posts.
	 */
	private static final int RETRY_DELAY 		= 3000;
	
	private final static String SP_AUTOLOCATION 		= "autolocation";
    private final static String SP_FAHRENHEIT 			= "fahrenheit";
    /**
     * isNotificationEnabled treats a missing value as enabled.
     */
    private static final String SP_NOTIFICATION_ENABLED = "notification";
	
	public BroadcastReceiver screenReceiver;
	public BroadcastReceiver timeTickReceiver;
	
	/**
	 * Lazily filled by getDataProvider; stays null while loading fails, so each later call tries
	 * again.
	 */
	public WidgetRenderer dataProvider;
	
    /**
     * screenOn is set in onCreate from the display state and read by initService and
     * updateTickRegistration; initialized makes initService run its setup only once.
     */
    public boolean screenOn, initialized;
    /**
     * True whenever time widgets exist, even if the tick receiver was not registered because the
     * screen was off.
     */
    public boolean tickRegistered;
	/**
	 * -1 until the first start event; handleStart sets it to 1 and addClient to 0, whichever comes
	 * first.
	 */
	public int startState = -1;
    
//-----------------------------------------------------------------| init stuff
	
    public final boolean initService() {
        // The flag is set before any setup, so a nested call made during setup returns straight
        // away.
        if(initialized) {
            return true;
        } else initialized = true;
        
        WeatherService ws = (WeatherService) this;
        
        // cancel a pending wakeup alarm
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			((AlarmManager)ws.getSystemService(Context.ALARM_SERVICE)).cancel(
					PendingIntent.getBroadcast(ws, 1, new Intent(ws, WakeupReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
		
        // The handler and updater must exist before the database is loaded, because the sync time
        // is written into the updater just below.
        ws.handler = new ServiceHandler(ws);
        ws.updater = new SyncManager(ws);
		
        ObjectInputStream inputStream = null;
        DB db = null;
        String lang = ws.getLanguage();
        
        // Reads the serialized database from the private file "ws_db". Any failure, such as a
        // missing file or a class mismatch, is swallowed and leaves db null.
        try {
            inputStream = new ObjectInputStream(ws.openFileInput("ws_db"));
            db = (DB) inputStream.readObject();
        } catch(Exception e) {
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch(Exception e) {
                }
            }
        }
        // With nothing loaded, a fresh database for the current language is used; a loaded one
        // first drops its stale items.
        if(db == null) {
            db = new DB(lang);
        } else {
            db.removeStaleItems();
        }
        
        ws.database = db;
        // Restores the last request time so the updater keeps its timing across restarts.
        ws.updater.lastSyncTime = db.getLastRequestTime();
        
        // The locator is rebuilt before its started flag is read below.
        ws.recreateLocator();
        // Only while the screen is on: if the locator is already running or no item is visible,
        // message 5 is posted after 2500 ms; otherwise weather is refreshed at once.
        if(screenOn) {
            if(ws.locator.started || !ws.database.hasVisibleItems()) {
                ws.handler.sendEmptyMessageDelayed(5, 2500);
            } else {
                ws.refreshWeather(null, false);
            }
        }
        if(isNotificationEnabled()) {
        	updateNotification(ws.database.getActiveItem());
        }
        
        // Registers or removes the tick receiver depending on whether time widgets exist.
        updateTickRegistration();
        
        // Registered only once; onDestroy unregisters it and clears the field.
        if(screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver(ws);
            IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            
            registerReceiver(screenReceiver, screenFilter);
        }
        
        return true;
    }
    
    /**
     * Creates the renderer by loading a class by name and calling its no-argument constructor. If
     * that throws, null is returned and cached as null, so the next call tries again.
     */
    public WidgetRenderer getDataProvider() {
    	if(dataProvider == null) {
    		WidgetRenderer dp = null;
    		try {
    			Class<?> clazz = Class.forName("com.drabevik.swan.ServiceDataProvider");
    			dp = (WidgetRenderer) clazz.newInstance();
    		} catch(Exception e) {
    		}
    		dataProvider = dp;
    	}
    	return dataProvider;
    }
    
    @Override
    public void onCreate() {
        // AppFlags is initialized before anything else in the service runs.
        super.onCreate();
        AppFlags.init(this);
        
        // On API 20 and later the screen counts as on if any display is not STATE_OFF, so a dozing
        // display also counts as on. Older versions assume the screen is on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
            boolean screenIsOn = false;
            for(Display d : ((DisplayManager)getSystemService(Context.DISPLAY_SERVICE)).getDisplays()) {
                if(d.getState() != Display.STATE_OFF) {
                    screenIsOn = true;
                    break;
                }
            }
            screenOn = screenIsOn;
        } else {
            screenOn = true;
        }
        
        startForegroundIfNeeded();
    }
	
//-------------------------------------------------------------------| destroy
    
    @Override
    public void onDestroy() {
        // Teardown order: the tick receiver, then the screen receiver, then the foreground
        // notification, then the wakeup alarm, all before the superclass is destroyed.
        unregisterTimeTick();
        
        if(screenReceiver != null){
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
		stopForegroundNotification();
		scheduleWakeup();
        
        super.onDestroy();
    }
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		// Arms the wakeup alarm when the task is swiped away, the same as on destroy.
		scheduleWakeup();
	}
    
//-------------------------------------------------------------| message code
    
    @Override
    public void onClientMessage(Message msg) {
    	//handles setting messages if service isn't started and other common stuff
    	switch(msg.what) {
    		// A message with no data bundle is dropped without initializing the service.
    		case MSG_DELIVER:
    			Bundle b = msg.getData();
                if(b != null){
                	b.getString("k_class_name");
                	if(initService()) {
                		deliverMessage(msg);
                	}
                }
                return;
                
            default:
        }
        
        // Every code below needs the loaded database, so they are ignored until initService has
        // run.
        if(!initialized) {
            return;
        }
        
        SharedPreferences.Editor editor;
        WeatherService ws = (WeatherService) this;
        
        Bundle b;
        boolean flag;
        boolean saveOnly;
        switch(msg.what) {
            // Disables the location given in arg1 and replies with fresh data. If no enabled
            // location remains, code 7 is also sent to the sender.
            case 21: {
                int itemId = msg.arg1;
                ws.database.setLocationEnabled(this, itemId, false);
                ws.replyWithData(msg);
                if(!ws.database.hasEnabledItems()) {
                    ws.sendWhat(msg.replyTo, 7);
                }
                updateNotification(ws.database.getActiveItem());
                
            } break;
                
            case 22: {
                b = msg.getData();
                String wuId = b.getString("wuId");
                // A null or empty id is ignored with no reply.
                if(wuId != null && !wuId.equals("")){
                    // Result 2 replies with code 9; 1 replies with data, redraws the notification
                    // and sends the location status; 3 builds a temporary item with the given city
                    // name and refreshes its weather. Any other result does nothing.
                    switch(ws.database.addLocationByWuId(this, wuId)){
                        case 2: // already exists
                            ws.sendWhat(msg.replyTo, 9);
                            break;
                            
                        case 1: // added
                            ws.replyWithData(msg);
                            updateNotification(ws.database.getActiveItem());
                            ws.sendLocationStatus(false);
                            break;
                            
                        case 3: // needs a refresh
                            DBItem item = ws.database.createItem();
                            item.setWuId(wuId);
                            String cName = b.getString("ciName");
                            item.setForcedCity(cName, null);
                            ws.refreshWeather(item, false);
                            break;
                    }
                }
                break;
            }
                
            case 20: { // this message works even if location is not enabled
                // arg1 == 1 turns the setting on. arg2 == 1 only stores the value under "caneal";
                // otherwise setAutoLocation applies it as well.
                flag = msg.arg1 == 1; //auto location enable
                saveOnly = msg.arg2 == 1; //when set, the setting is only saved
                
                //save setting
                editor = getPrefs(ws, false).edit();
                editor.putBoolean("caneal", flag);
                PrefsUtils.save(editor, true);
                
                if(!saveOnly) ws.setAutoLocation(msg, flag);
                
            } break;
                
            case 25:
                // The notification is redrawn only when setActiveLocation reports true.
                flag = ws.database.setActiveLocation(this, msg.arg1);
                if(flag) {
                    updateNotification(ws.database.getActiveItem());
                }
                break;
                
            case 24:
                // arg1 0 stores 0 and any other value stores 1, which isFahrenheit reads as
                // Fahrenheit; for example arg1 = 2 stores 1. The widgets and the notification are
                // then redrawn in the new unit.
                flag = msg.arg1 == 0;
                
                editor = getPrefs(ws, false).edit();
                editor.putInt(SP_FAHRENHEIT, (flag ? 0 : 1));
                editor.commit();
                
                ws.updateAllWidgets(ws.database);
                updateNotification(ws.database.getActiveItem());
                
                ws.replyWithData(msg);
                break;
                
            case 26: {
                b = msg.getData();
                int appWidgetId = b.getInt("w_ids");
                int itemId = b.getInt("w_loc_id");
                String providerName = b.getString("w_p");
                boolean dataTime = b.getBoolean("w_dt");
                
                // Binds the widget to the item and redraws it straight away.
                ws.bindWidget(ws.database, appWidgetId, itemId, providerName, true, dataTime);
            } break;
                
            case 23:
                // arg1 == 1 enables the notification and draws it; any other value disables it and
                // cancels id 232346.
                flag = msg.arg1 == 1;
                
                editor = getPrefs(ws, false).edit();
                editor.putBoolean(SP_NOTIFICATION_ENABLED, flag);
                editor.commit();
                
                if(flag) {
                    updateNotification(ws.database.getActiveItem());
                } else {
                	cancelNotification(232346);
                }
                break;
                
            case 45: {
                b = msg.getData();
                String id = b.getString("id");
                
                // An existing item that is neither enabled nor attached to a widget gets the
                // deep-link flag and the database is saved. An existing item always gets a reply.
                // An unknown id instead gets a temporary deep-link item whose weather is
                // refreshed.
                DBItem item = ws.database.getItemByWuId(id);
                if (item != null) {
                    if (!item.isEnabled() && !item.isAttachedToWidget()) {
                        item.setDeepLinkEnabled(true);
                        DB.save(ws, ws.database);
                    }
                    ws.replyWithData(msg);
                } else {
                    DBItem tmpItem = ws.database.createItem();
                    tmpItem.setWuId(id);
                    tmpItem.setDeepLinkEnabled(true);
                    ws.refreshWeather(tmpItem, false);
                }
			} break;
			
			// Forwarded to deliverMessage without any handling here.
			case 46: // the location permission was answered
				ws.deliverMessage(msg);
				break;
				
			case 41: {
				b = msg.getData();
				String providerName = b.getString("w_p");
				int appWidgetId = b.getInt("w_ids");
				
				// Unbinds the single widget given in the bundle.
				removeWidgets(ws.database, providerName, new int[]{appWidgetId});
				
			} break;
            
            case 42:
                // Skips the refresh while earlier requests are still pending.
                if(!ws.updater.hasPendingRequests()) {
                    ws.refreshWeather(null, false);
                }
                break;
                
            case 43:
                // Retries only when idle and the refresh returns false. Any earlier message 2 is
                // removed first so only one retry is pending, arg1 is kept in retryItemId, and
                // message 2 is posted after RETRY_DELAY.
                if(!ws.updater.hasPendingRequests() && !ws.refreshWeather(null, false)) {
                    ws.handler.removeMessages(2);
                    ws.retryItemId = msg.arg1;
                    ws.handler.sendEmptyMessageDelayed(2, RETRY_DELAY);
                }
                break;
                
            // The keys match the extras that createWidgetIntent puts into a widget's launch
            // intent. A missing widget id reads as 0, and the message is ignored when the id is 0
            // or no provider name is given.
            case 44: {
                b = msg.getData();
                int appWidgetId = b.getInt("w_i_", 0);
                String wuId = b.getString("w_wuid_");
                String providerName = b.getString("w_pr_");
                boolean isAutoLocation = b.getBoolean("w_ial_");
                boolean dataTime = b.getBoolean("w_dt_");
                
                if(appWidgetId != 0 && providerName != null) {
                    Class<? extends AppWidgetProvider> clazz = ws.findProviderClass(providerName);
                    boolean exist = false;
                    // The widget must still be placed by the named provider; an unknown provider
                    // name counts as not placed.
                    if(clazz != null) {
                        ComponentName thisWidget = new ComponentName(ws, clazz);
                        int[] allWidgetIds = AppWidgetManager.getInstance(ws).getAppWidgetIds(thisWidget);
                        if(allWidgetIds != null && allWidgetIds.length != 0) {
                            for(int widgetId : allWidgetIds){
                                if(widgetId == appWidgetId) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                    }
                    
                    boolean needRebind = false;
                    
                    // Acts only on a placed widget that has no stored binding yet; already bound
                    // widgets are left alone.
                    if(exist && ws.getPrefsByName(providerName).getString(ws.widgetKey("w_wuid_", appWidgetId), null) == null){
                        
                        if(wuId != null) {
                            DBItem item = null;
                            // For a fixed location, a visible non-auto item with the same id is
                            // reused. Otherwise a placeholder item with condition 21 and "Tap to
                            // reload" is added and a refresh is requested.
                            if(!isAutoLocation) {
                                ArrayList<DBItem> items = ws.database.getVisibleItems();
                                for(DBItem cItem : items){
                                    if(!cItem.isAutoLocation() && cItem.getWuId().equals(wuId)){
                                        item = cItem;
                                        break;
                                    }
                                }
                                if(item != null) {
                                    needRebind = false;
                                } else {
                                    item = ws.database.createItem();
                                    item.setWuId(wuId);
                                    item.setConditionData(null, 21, "Tap to reload", 1, false, 0L);
                                    ws.database.addItem(item);
                                    needRebind = true;
                                }
                                
                            } else {
                                // For auto location, the existing auto-location item is reused, or
                                // a placeholder marked as auto location is added in the same way.
                                item = ws.database.getAutoLocationItem();
                                if(item != null) {
                                    needRebind = false;
                                } else {
                                    item = ws.database.createItem();
                                    item.setWuId(wuId);
                                    item.setAutoLocation(true);
                                    item.setConditionData(null, 21, "Tap to reload", 1, false, 0L);
                                    ws.database.addItem(item);
                                    needRebind = true;
                                }
                            }
                            
                            // Both branches above leave item non-null, so the bind always happens
                            // here.
                            ws.bindWidget(ws.database, appWidgetId, item.getId(), providerName, true, dataTime);
                            
                            if(needRebind) {
                                ws.refreshWeather(null, true);
                            }
                            
                        } else {
                            // Without an id, the widget falls back to the active item, then to the
                            // first visible item. If neither exists, it stays unbound.
                            DBItem item = ws.database.getActiveItem();
                            if(item == null) {
                                ArrayList<DBItem> items = ws.database.getVisibleItems();
                                if(items.size() > 0){
                                    item = items.get(0);
                                }
                            }
                            
                            if(item != null){
                                ws.bindWidget(ws.database, appWidgetId, item.getId(), providerName, true, dataTime);
                            }
                        }
                    }
                }
            } break;
                
            default:
                break;
        }
    }
    
    @Override
    public int handleStart(Intent intent, int startId) {
    	// Records that the service was first reached through a start command.
    	if(startState == -1) {
    		startState = 1;
    	}
    	if(initService()) {
    		startForegroundIfNeeded();
    		WeatherService ws = (WeatherService)this;
    		
    		if(intent != null){
    			// Widget actions are read only from intents without the "lc_xlu_id" extra. "w_act"
    			// 41 unbinds the given widget ids and 40 redraws them; the action is skipped if
    			// the provider name or the id array is missing or empty.
    			if(!intent.hasExtra("lc_xlu_id")){
    				int what = intent.getIntExtra("w_act", 0);
    				if(what > 0){
    	    			String providerName = intent.getStringExtra("w_p");
    	    			int[] ids = intent.getIntArrayExtra("w_ids");
    	    			if(providerName != null && ids != null && ids.length > 0){
    	    				if(what == 41){
    	    					ws.removeWidgets(ws.database, providerName, ids);
    	    					
    	    				} else if(what == 40){
    	    					DB db = ws.database;
    	    					
    	    					Class<? extends AppWidgetProvider> clazz = ws.findProviderClass(providerName);
    	    					if(clazz != null){
    	    						AppWidgetManager manager = AppWidgetManager.getInstance(ws);
    	    						for(int id : ids){
    	    							ws.updateWidget(manager, db, id, clazz);
    	    						}
    	    					}
    	    				}
    	    			}
    				}
    			}
            }
    		
    		// After a start the foreground notification is dropped. With no bound widget, no
    		// notification and no client, auto start is cleared and the service stops.
    		stopForegroundNotification();
    		if(!hasWidgets() && !isNotificationEnabled() && (clients == null ? 0 : clients.size()) == 0){
    			//there is no reason to stay in memory
    			SharedPreferences.Editor sp = getPrefs(this, false).edit();
    			sp.putBoolean("auto_start", false);
    			sp.commit();
    			
    			stopSelf();
    		}
    	} else {
    		// If setup did not complete, this start is stopped unless auto start is set.
    		if(!getPrefs(this, false).getBoolean("auto_start", false)){
    			stopSelf(startId);
    		}
    	}
    	// START_STICKY asks the system to recreate the service after it is killed, with a null
    	// intent, which the null check above handles.
    	return START_STICKY;
    }
    
    @Override
    public boolean addClient(Message msg) {
    	// Drops the foreground notification before the client is registered.
    	stopForegroundNotification();
    	
    	boolean value = super.addClient(msg);
    	// Records that the service was first reached through a client.
    	if(startState == -1) {
    		startState = 0;
    	}
    	
    	// The registration message itself is forwarded once the service is set up.
    	if(initService()) {
    		deliverMessage(msg);
    	}
    	
    	return value;
    }
    
	@Override
	public boolean removeClient(Message msg) {
		boolean value = clients.remove(msg.replyTo);
		// Acts only when the last client has gone.
		if((clients == null ? 0 : clients.size()) == 0) {
			// Widgets or the notification still need the service. The first time, auto start is
			// set and the service starts itself, as a foreground service on Android O and later,
			// so it keeps running after clients unbind.
			if(hasWidgets() || isNotificationEnabled()){
				SharedPreferences sp = getPrefs(this, false);
				if(!sp.getBoolean("auto_start", false)) {
					SharedPreferences.Editor editor = getPrefs(this, false).edit();
					editor.putBoolean("auto_start", true);
					editor.commit();
					//keep the service running for widgets and the notification
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						startForegroundService(createServiceIntent(this, true));
					} else {
						startService(createServiceIntent(this, false));
					}
				}
			} else{
				// Nothing needs the service: auto start is cleared if it was set, and the service
				// stops.
				if(getPrefs(this, false).getBoolean("auto_start", false)){
					SharedPreferences.Editor editor = getPrefs(this, false).edit();
					editor.putBoolean("auto_start", false);
					editor.commit();
					stopSelf();
				}
				stopSelf();
			}
		}
		return value;
	}
	
	@SuppressLint("CommitPrefEdits")
    public void removeWidgets(DB db, String provider, final int[] ids){
        
        // An empty array does nothing, not even a tick update; an unknown provider returns without
        // changes.
        if(ids.length > 0) {
            final Class<? extends AppWidgetProvider> clazz = findProviderClass(provider);
            
            if(clazz == null) {
                return;
            }
            
            final SharedPreferences sp = getPrefsFor(clazz);
            final SharedPreferences.Editor edit = sp.edit();
            
            boolean save = false;
            
            for(int appWidgetId : ids) {
                String keyWUId = widgetKey("w_wuid_", appWidgetId);
                String keyId = widgetKey("w_id_", appWidgetId);
                String wuId = sp.getString(keyWUId, null);
                int itemId = sp.getInt(keyId, 0);
                if(wuId != null) {
                    DBItem item = db.getItemById(itemId);
                    if(item != null) {
                        item.detachWidget();
                    }
                    
                    edit.remove(keyWUId);
                    edit.remove(keyId);
                    
                    // The marker makes updateWidget skip this widget and makes hasWidgets and
                    // hasTimeWidgets ignore it.
                    edit.putBoolean(widgetKey("w_d_", appWidgetId), true);
                    
                    save = true;
                }
            }
            
            // The database and the preferences are written only when at least one binding was
            // removed.
            if(save) {
                DB.save(this, db);
                edit.commit();
            }
            // Removing a time widget may mean the minute tick is no longer needed.
            updateTickRegistration();
        }
    }
	
	/**
	 * True if any display reports STATE_DOZE; always false before API 20, where that state does
	 * not exist.
	 */
	public boolean isDozing() {
		boolean dozing;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
			dozing = false;
			for(Display d : ((DisplayManager)getSystemService(Context.DISPLAY_SERVICE)).getDisplays()) {
				if(d.getState() == Display.STATE_DOZE) {
					dozing = true;
					break;
				}
			}
		} else {
			dozing = false;
		}
		
		return dozing;
	}
    
//----------------------------------------------------------------| update
    
    public boolean isAutoLocation() {
        boolean auto;
        // The default is false only when the manufacturer check and the store flag are both true;
        // a stored value always wins.
        boolean loc = DeviceInfo.getManufacturer().equals("Amazon");
        
        loc = loc && AppFlags.isAmazonStore;
        
        SharedPreferences sp = getPrefs(this, false);
        auto = sp.getBoolean(SP_AUTOLOCATION, !loc);
        
        return auto;
    }
    
    public boolean isFahrenheit() {
        boolean fahrenheit;
        SharedPreferences sp = getPrefs(this, false);
        // -1 means no unit was ever stored. The unit is then taken from the default locale's
        // country, matched against a short list of codes, and stored as 1 or 0 so later locale
        // changes do not affect it. For example, "US" stores 1 and returns true, while "DE" stores
        // 0.
        int value = sp.getInt(SP_FAHRENHEIT, -1);
        if(value == -1) {
            String c = Locale.getDefault().getCountry();
            fahrenheit = c.equals("US") || c.equals("KY") || c.equals("PW") || c.equals("KY") || c.equals("BS") || c.equals("BZ");
            SharedPreferences.Editor editor = getPrefs(this, false).edit();
            editor.putInt(SP_FAHRENHEIT, (fahrenheit ? 1 : 0));
            editor.commit();
        } else {
            fahrenheit = value == 1;
        }
        return fahrenheit;
    }
    
	public boolean isNotificationEnabled() {
		boolean enabled;
		SharedPreferences sp = getPrefs(this, false);
		enabled = sp.getBoolean(SP_NOTIFICATION_ENABLED, true);
		return enabled;
	}

	public void updateAllWidgets(DB db) {
		WidgetRenderer dp = getDataProvider();
		// Redraws every placed widget of every provider class the renderer reports.
		for(Class<? extends AppWidgetProvider> clazz : dp.getWidgetProviders()) {
			updateWidgetsOf(db, clazz);
		}  
	}

	public void updateWidgetsOf(DB db, Class<? extends AppWidgetProvider> clazz) {
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		// A null manager means widgets are unavailable, so nothing is drawn.
		if(manager == null) {
			return;
		}
		
		ComponentName thisWidget = new ComponentName(this, clazz);
		int[] idArray = manager.getAppWidgetIds(thisWidget);
		for(int appWidgetId : idArray) {
			updateWidget(manager, db, appWidgetId, clazz);
		}
	}
	
	/**
	 * Skips widgets marked deleted. A widget with no binding or a missing item is drawn from a
	 * placeholder item (23, "Tap to reload"). The unit comes from isFahrenheit.
	 */
	public final void updateWidget(AppWidgetManager manager, DB db, int appWidgetId, Class<? extends AppWidgetProvider> clazz) {
		
		final SharedPreferences sp = getPrefsFor(clazz);
		
		final boolean isDeleted = sp.getBoolean(widgetKey("w_d_", appWidgetId), false);
		if(isDeleted) {
			return;
		}
		
		// A missing id reads as 0; the lookup below happens only when a wuId is stored.
		final int locationId = sp.getInt(widgetKey("w_id_", appWidgetId), 0);
		final String wuId = sp.getString(widgetKey("w_wuid_", appWidgetId), null);
		final boolean dataTimeVisible = sp.getBoolean(widgetKey("w_dt_", appWidgetId), true);
		
		DBItem item = null;
		boolean autoLoc = false;
		if(wuId != null && db != null) {
			item = db.getItemById(locationId);
		}
		
		if(item == null) {
			autoLoc = false;
			item = new DBItem(23, "Tap to reload");
		} else {
			autoLoc = item.isAutoLocation();
		}
		
		item.setInFahrenheit(isFahrenheit());
		
		PendingIntent pi = null;
		// createWidgetIntent may bind an unbound widget to the active item, so the binding is read
		// again afterwards.
		pi = createWidgetIntent(manager, appWidgetId, locationId, wuId, autoLoc, clazz, dataTimeVisible);
		// If a binding appeared during intent creation, the newly bound item replaces the
		// placeholder before drawing.
		if(wuId == null && sp.getString(widgetKey("w_wuid_", appWidgetId), null) != null){
			//there was no bind in intent creation, but after intent creation we have some location bind
			int newLocationId = sp.getInt(widgetKey("w_id_", appWidgetId), 0);
			if(db != null){
				DBItem i = db.getItemById(newLocationId);
				if(i != null){
					item = i;
					item.setInFahrenheit(isFahrenheit());
				}
			}
		}
		
		WidgetRenderer dp = getDataProvider();
		// A null RemoteViews leaves the widget's current view unchanged.
		RemoteViews rv = dp.createWidgetViews(clazz, this, item, pi, dataTimeVisible);
		if(rv != null){
			manager.updateAppWidget(appWidgetId, rv);
		}
    }
	
	/**
	 * For example, the prefix "w_id_" with widget 17 gives "w_id_17".
	 */
	public String widgetKey(String preKey, int appWidgetId) {
        return preKey + appWidgetId;
    }

	public final SharedPreferences getPrefsFor(Class<? extends AppWidgetProvider> clazz){
		return getPrefsByName(clazz.getName());
	}
	/**
	 * One private file per provider, named "wcnf_" plus the provider's class name, so ids of
	 * different providers do not collide.
	 */
	public SharedPreferences getPrefsByName(String name){
		return getSharedPreferences("wcnf_" + name, Context.MODE_PRIVATE);
	}
	
	/**
	 * Builds the tap intent for one widget. It always carries the widget id and provider; a bound
	 * widget also carries its location, auto flag and time flag, which message 44 reads back.
	 */
	public final PendingIntent createWidgetIntent(AppWidgetManager manager, int appWidgetId, int locationId, String wuId, boolean autoLoc, Class<? extends AppWidgetProvider> clazz, boolean dataTimeVisible) {
		Intent intent = createLaunchIntent();
		
		intent.putExtra("w_i_", appWidgetId);
		intent.putExtra("w_pr_", clazz.getName());
		
		if(wuId != null) {
			intent.putExtra("w_id_", locationId);
			intent.putExtra("w_wuid_", wuId);
			intent.putExtra("w_ial_", autoLoc);
			intent.putExtra("w_dt_", dataTimeVisible);
		}
		
		//detect lock screen widgets
		int category;
		// The assignment inside the condition sets the flag and evaluates true, so the reflective
		// lookup happens only once per process, even if it fails.
		if((!widgetOptionsLookedUp) && (widgetOptionsLookedUp = true)){
			try {
				widgetOptionsMethod = AppWidgetManager.class.getMethod("getAppWidgetOptions", int.class);
			} catch(Exception e) {}
		}
		
		if(widgetOptionsMethod != null) {
			try {
				// A missing category reads as -1; any reflection error counts as the home screen.
				Bundle b = (Bundle) widgetOptionsMethod.invoke(manager, appWidgetId);
				category = b.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1);
			} catch(Exception e) {
				category = AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN;
			}
		} else {
			category = AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN;
		}
		
		boolean lockScreen = category == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD; 
		
		// Only keyguard-hosted widgets get the "w_ils_" extra.
		if(lockScreen) {
			intent.putExtra("w_ils_", true);
		}
		
		PendingIntent pi;
		// The request code is the widget id, so each widget has its own PendingIntent.
		// FLAG_UPDATE_CURRENT replaces the extras of an existing one.
		if(wuId != null) {
			pi = PendingIntent.getActivity(this, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			// For an unbound widget, FLAG_NO_CREATE returns an existing PendingIntent or null and
			// never creates a new one.
			pi = PendingIntent.getActivity(this, appWidgetId, intent, PendingIntent.FLAG_NO_CREATE);
		}
		
		// With no PendingIntent yet, an active item binds the widget to it and the intent gets
		// that item's extras. bindWidget is passed false so it only stores the binding, and the
		// caller draws the widget.
		if(pi == null) {
			DB db = ((WeatherService)this).database;
			if(db != null) {
				DBItem item = db.getActiveItem();
				if(item != null) {
					intent.putExtra("w_id_", item.getId());
					intent.putExtra("w_wuid_", item.getWuId());
					intent.putExtra("w_ial_", item.isAutoLocation());
					intent.putExtra("w_dt_", dataTimeVisible);
					
					bindWidget(db, appWidgetId, item.getId(), clazz.getName(), false, dataTimeVisible);
				}
			}
			pi = PendingIntent.getActivity(this, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return pi;
	}

	/**
	 * Returns silently if the item id or the provider name is unknown. Otherwise it attaches the
	 * item, saves the database, and stores the item id, wuId and time flag under this widget's
	 * keys.
	 */
	public void bindWidget(DB db, int appWidgetId, int itemId, String providerName, boolean updateWidget, boolean dataTime) {
		DBItem item = db.getItemById(itemId);
		if(item == null) {
			return;
		}
		Class<? extends AppWidgetProvider> clazz = findProviderClass(providerName);
		if(clazz == null){
			return;
		}
		
		item.attachWidget();
		DB.save(this, db);
		SharedPreferences sp = getPrefsFor(clazz);
		
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(widgetKey("w_id_", appWidgetId), itemId);
		editor.putString(widgetKey("w_wuid_", appWidgetId), item.getWuId());
		editor.putBoolean(widgetKey("w_dt_", appWidgetId), dataTime);
		editor.commit();
		
		// When true, the widget is redrawn at once with the item in the current unit.
		if(updateWidget) {
			item.setInFahrenheit(isFahrenheit());
			
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			PendingIntent pi = createWidgetIntent(manager, appWidgetId, item.getId(), item.getWuId(), item.isAutoLocation(), clazz, dataTime);
			RemoteViews rv = getDataProvider().createWidgetViews(clazz, this, item, pi, dataTime);
			if(rv != null) {
				manager.updateAppWidget(appWidgetId, rv);
			}
		}
		// A time widget may have just been bound, so the tick registration is rechecked.
		updateTickRegistration();
	}
	
	/**
	 * Cache for the reflective getAppWidgetOptions lookup, shared across instances; the method
	 * stays null if the lookup failed.
	 */
	public static Method widgetOptionsMethod;
	public static boolean widgetOptionsLookedUp;
	public final Intent createLaunchIntent() {
		// Uses the package's launcher intent, falling back to an explicit activity class.
		// FLAG_INCLUDE_STOPPED_PACKAGES is added in both cases.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		
		if(intent == null) {
			intent = new Intent();
			intent.setClassName(this, "com.drabevik.swan.WeatherActivity2");
		}
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		
		return intent;
	}
	
//-----------------------------------------------------------------| widgets
	
	public boolean hasWidgets() {
		// True as soon as any provider has a placed widget with a stored wuId and no deleted
		// marker.
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		if(manager == null) {
			return false;
		}
		boolean has = false;
		
		final WidgetRenderer dp = getDataProvider();
		for(Class<? extends AppWidgetProvider> clazz : dp.getWidgetProviders()) {
			ComponentName thisWidget = new ComponentName(this, clazz);
			int[] idArray = manager.getAppWidgetIds(thisWidget);
			if(idArray != null && idArray.length > 0){
				SharedPreferences sp = getPrefsFor(clazz);
				for(int appWidgetId : idArray){
					String wuId = sp.getString(widgetKey("w_wuid_", appWidgetId), null);
					boolean deleted = sp.getBoolean(widgetKey("w_d_", appWidgetId), false);
					
					if(wuId != null && !deleted){
						has = true;
						break;
					}
				}
				if(has){
					break;
				}
			}
		}
		
		return has;
	}
	
	public boolean hasTimeWidgets() {
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		if(manager == null) {
			return false;
		}
		boolean has = false;
		
		// Looks only at the renderer's time widget provider, and returns false if there is none.
		Class<? extends AppWidgetProvider> timeProvider = getDataProvider().getTimeWidgetProvider();
		if(timeProvider == null){
			return false;
		}
		
		ComponentName thisWidget = new ComponentName(this, timeProvider);
		int[] idArray = manager.getAppWidgetIds(thisWidget);
		SharedPreferences sp = getPrefsFor(timeProvider);
		if(idArray != null && idArray.length > 0){
			for(int appWidgetId : idArray){
				String wuId = sp.getString(widgetKey("w_wuid_", appWidgetId), null);
				boolean deleted = sp.getBoolean(widgetKey("w_d_", appWidgetId), false);
				// A time widget also needs its "w_dt_" flag, which defaults to true, to count.
				boolean widgetDataTime = sp.getBoolean(widgetKey("w_dt_", appWidgetId), true);
				
				if(wuId != null && !deleted && widgetDataTime){
					has = true;
					break;
				}
			}
		}
		return has;
	}
	
	/**
	 * Matches the full class name against the renderer's providers and returns null when none
	 * matches.
	 */
	public final Class<? extends AppWidgetProvider> findProviderClass(String providerName) {
		final WidgetRenderer dp = getDataProvider();
		for(Class<? extends AppWidgetProvider> clazz : dp.getWidgetProviders()) {
			if(providerName.equals(clazz.getName())){
				return clazz;
			}
		}
		return null;
	}
	
	//---------------------------------------------------------------------| foreground
	
	public Notification foregroundNotification;
	public final void startForegroundIfNeeded(){
		// Applies only on Android O and later, and only while no foreground notification is shown.
		// A null notification or a failure to show it leaves nothing shown.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && foregroundNotification == null){
			foregroundNotification = getDataProvider().createForegroundNotification(this);
			if(foregroundNotification != null) {
				try {
					showNotification(102, foregroundNotification, false);
				} catch(Exception e) {
				}
			}
		}
	}
	
	public final void stopForegroundNotification() {
		if(foregroundNotification != null){
			// The field is cleared so a later startForegroundIfNeeded can show the notification
			// again.
			foregroundNotification = null;
			cancelNotification(102);
		}
	}
	
	public void updateNotification(DBItem item) {
		// With no item or with the notification disabled, id 232346 is cancelled. Otherwise it is
		// rebuilt with the launch intent under request code 0 and shown; any exception from
		// showing is swallowed.
		if(item == null || !isNotificationEnabled()){
			cancelNotification(232346);
			
		} else{
			PendingIntent pi = PendingIntent.getActivity(this, 0, createLaunchIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
			item.setInFahrenheit(isFahrenheit());
			Notification n = getDataProvider().createWeatherNotification(this, item, pi);
			if(n != null) {
				try{
					showNotification(232346, n, true);
				} catch(Exception e) {}
			}
		}
	}
	
	//-----------------------------------------------------------| time ticker
    public final void registerTimeTick() {
        // Does nothing if the receiver is already registered.
        if(timeTickReceiver != null){
        	return;
        }
        WeatherService ws = (WeatherService)this;
        
        // ACTION_TIME_TICK arrives once a minute and only reaches receivers registered at runtime.
        // Each tick redraws the time provider's widgets.
        timeTickReceiver = new BroadcastReceiver(){
        	@Override
        	public void onReceive(android.content.Context context, Intent intent) {
        		WidgetRenderer dp = getDataProvider();
        		Class<? extends AppWidgetProvider> timeProvider = dp.getTimeWidgetProvider();
        		updateWidgetsOf(ws.database, timeProvider);
        	};
        };
        
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        WidgetRenderer dp = getDataProvider();
        Class<? extends AppWidgetProvider> timeProvider = dp.getTimeWidgetProvider();
        
        // Draws the time widgets once right away, without waiting for the first tick.
        updateWidgetsOf(ws.database, timeProvider);
    }
    
    public final void unregisterTimeTick() {
    	// Safe to call repeatedly; it acts only while a receiver is registered.
    	if(timeTickReceiver == null) {
    		return;
    	}
    	this.unregisterReceiver(timeTickReceiver);
    	this.timeTickReceiver = null;
    }
    
    public void updateTickRegistration(){
    	// With time widgets present, the receiver is registered only while the screen is on, but
    	// tickRegistered is set either way. Without them, the receiver is removed.
    	if(hasTimeWidgets()){
    		if(screenOn){
    			registerTimeTick();
    		}
    		tickRegistered = true;
    	}else{
        	unregisterTimeTick();
        	tickRegistered = false;
        }
    	
    }
    
    //-----------------------------------------------------------| wakeup service
    
    public final void scheduleWakeup(){
    	//refresh data even after service killed
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && initialized && hasWidgets() && ((((WeatherService)this).database.getActiveItem() == null) || !isNotificationEnabled())){
			// Reached only on Android O and later, after setup, with bound widgets, when there is
			// no active item or the notification is disabled. Request code 1 matches the cancel in
			// initService.
			PendingIntent p = PendingIntent.getBroadcast(this, 1, new Intent(this, WakeupReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = getSystemService(AlarmManager.class);
			
			long period;
			
			// For example, the alarm fires 25000 ms (25 s) from now while time widgets exist, and
			// 840000 ms (14 min) from now otherwise.
			if(hasTimeWidgets()){
				//25 sec while time widgets are shown
				period = 25000;
			}else{
				//14 min otherwise
				period = 840000;
			}
			// A one-shot RTC_WAKEUP alarm; setting it again with the same PendingIntent replaces
			// the earlier one.
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + period, p);
		}
    }
    
}
