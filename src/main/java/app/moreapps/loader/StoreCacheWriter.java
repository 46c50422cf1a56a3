package app.moreapps.loader;

import android.content.Context;

import com.lanrano.moreapps.DB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class StoreCacheWriter implements Runnable {

	public final DB database;
	public final Context context;
	public final MoreAppsLoader store;

	public StoreCacheWriter(MoreAppsLoader store, Context context, DB database) {
		this.store = store;
		this.context = context;
		this.database = database;
	}

	@Override
	public void run() {
		ObjectOutputStream oos = null;
		try {
			String pref = store.cacheFileName();
			FileOutputStream fos = new FileOutputStream(new File(context.getCacheDir(), pref));
			oos = new ObjectOutputStream(fos);
			oos.writeObject(database);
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
