// Stand-in for Play Core tasks: TaskExecutors (obfuscated c.c.b.b.a.h.d); a = the main thread.
package c.c.b.b.a.h;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class d {
	public static final Executor a = new Handler(Looper.getMainLooper())::post;
}
