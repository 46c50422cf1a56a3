/*
 * Serializes the whole database object into a file in the app's cache directory, named by the
 * loader, on whatever thread runs it. Failures are swallowed silently and the caller gets no
 * signal.
 */
package app.moreapps.loader;

import android.content.Context;

import com.lanrano.moreapps.DB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class ListCacheWriter implements Runnable {

	public final DB database;
	public final Context context;
	public final MoreAppsLoader loader;

	public ListCacheWriter(MoreAppsLoader loader, Context context, DB database) {
		this.loader = loader;
		this.context = context;
		this.database = database;
	}

	@Override
	public void run() {
		ObjectOutputStream oos = null;
		try {
			String pref = loader.cacheFileName();
			// The file goes in the cache directory, which the system may clear, unlike the private
			// files directory that MapCacheWriter uses.
			FileOutputStream fos = new FileOutputStream(new File(context.getCacheDir(), pref));
			oos = new ObjectOutputStream(fos);
			oos.writeObject(database);
		}
		catch (Exception ex) { }
		finally {
			if (oos != null) {
				try {
					// Closing the object stream also flushes buffered data and closes the file
					// stream beneath it.
					oos.close();
				}
				catch (Exception ex) { }
			}
		}
	}
}
