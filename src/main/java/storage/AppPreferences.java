/*
 * Wraps the default SharedPreferences for reads and hands out an Editor whose putBoolean returns
 * itself, so calls can chain.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// The app's default preferences with a typed editor
public class AppPreferences {
	public final SharedPreferences prefs;

	public AppPreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public Editor edit() {
		return new Editor(prefs.edit());
	}

	/**
	 * This class has no commit or apply; changes reach storage only through the wrapped editor
	 * field's own commit or apply.
	 */
	public static class Editor {
		public final SharedPreferences.Editor editor;

		public Editor(SharedPreferences.Editor e) {
			editor = e;
		}

		public Editor putBoolean(String key, boolean value) {
			editor.putBoolean(key, value);
			return this;
		}
	}
}
