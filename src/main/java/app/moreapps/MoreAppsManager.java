/*
 * Creates one MoreAppsLoader lazily and records when the overlay was last shown in shared
 * preferences. getLoader returns null until both host and context are set; the first successful
 * call fixes the mode, and later calls return the same loader whatever mode they pass. The
 * loader's address comes from the system property "weather.moreapps.url" when it is set.
 */
package app.moreapps;

import android.content.Context;
import android.content.SharedPreferences;

import app.moreapps.loader.MoreAppsLoader;
import app.common.AppFlags;
import app.prefs.PrefsUtils;

public class MoreAppsManager implements MoreAppsLoader.Owner {
	public Context context;
	public Host host;
	public MoreAppsLoader loader;
	public int mode = 0;
	
	public MoreAppsManager(Context ctx) {
		context = ctx;
	}
	
	public interface Host {}
	
	public MoreAppsLoader getLoader(int requestedMode){
		if(loader != null) return loader;
		if(host == null || context == null) return null;
		
		this.mode = requestedMode;
		
		loader = new MoreAppsLoader(context, mode, AppFlags.density, 1, false, System.getProperty("weather.moreapps.url", "http://apps.example/"));
		boolean initialized = loader.initialized;
		if(initialized) {
			throw new RuntimeException("New entry callback must be set before calling MoreApps->init()");
		}
		loader.owner = this;
		if(!initialized) {
			loader.initialized = true;
			loader.load(true, true);
		}
		return loader;
	}
	
	/**
	 * Writes to the same preferences file and key that OverlayController reads to decide whether
	 * enough time has passed since the last showing.
	 */
	public void saveLastShown(long time) {
		SharedPreferences sprefs = PrefsUtils.getPreferences(context,"com.drabevik.maui");
		SharedPreferences.Editor e = sprefs.edit();
		e.putLong("com.drabevik.maui.lt", time);
		PrefsUtils.save(e, true);
	}
}
