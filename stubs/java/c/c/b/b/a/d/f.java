// Stand-in for Play Core: its logger (obfuscated c.c.b.b.a.d.f).
package c.c.b.b.a.d;

import android.util.Log;

public class f {
	public final String tag;

	public f(String t) {
		tag = t;
	}

	public void b(int priority, String format, Object[] args) {
		Log.println(priority, tag, String.format(format, args));
	}
}
