package app.moreapps;

import android.content.Context;
import android.content.SharedPreferences;

import app.moreapps.loader.MoreAppsLoader;
import app.common.AppFlags;
import app.prefs.PrefsUtils;

public class MoreAppsManager implements MoreAppsLoader.Owner {
	public Context context;
	public Host host;
	public MoreAppsLoader dialog;
	public int mode = 0;
	
	public MoreAppsManager(Context ctx) {
		context = ctx;
	}
	
	public interface Host {}
	
	public MoreAppsLoader getDialog(int requestedMode){
		if(dialog != null) return dialog;
		if(host == null || context == null) return null;
		
		this.mode = requestedMode;
		
		int flags;
		flags = AppFlags.density;
		
		dialog = new MoreAppsLoader(context, mode, flags, 1, false, System.getProperty("weather.moreapps.url", "http://apps.example/"));
		boolean initialized = dialog.initialized;
		if(initialized) {
			throw new RuntimeException("New entry callback must be set before calling MoreApps->init()");
		}
		dialog.owner = this;
		if(!initialized) {
			dialog.initialized = true;
			dialog.load(true, true);
		}
		return dialog;
	}
	
	public void saveLastShown(long time) {
		SharedPreferences sprefs = PrefsUtils.getPreferences(context,"com.drabevik.maui");
		SharedPreferences.Editor e = sprefs.edit();
		e.putLong("com.drabevik.maui.lt", time);
		PrefsUtils.save(e, true);
	}
}
