/*
 * Serializes a map to an app-private file named by the loader, for running on a worker thread;
 * errors during open, write or close are ignored.
 */
package app.moreapps.loader;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class MapCacheWriter implements Runnable {

	public final HashMap cacheMap;
	public final Context context;
	public final MoreAppsLoader loader;

	public MapCacheWriter(MoreAppsLoader loader, Context context, HashMap cacheMap) {
		this.loader = loader;
		this.context = context;
		this.cacheMap = cacheMap;
	}

	@Override
	public void run() {
		ObjectOutputStream oos = null;
		try {
			String pref = loader.cacheFileName();
			// MODE_PRIVATE truncates any existing file of that name, so each run replaces the
			// previous cache.
			FileOutputStream fos = context.openFileOutput(pref, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			// Every key and value must be Serializable or writeObject throws, which the catch
			// below swallows.
			oos.writeObject(cacheMap);
		}
		catch (Exception ex) { }
		finally {
			if (oos != null) {
				try {
					oos.close();
				}
				catch (Exception ex) { }
			}
		}
	}
}
