// Stand-in for Play Core: the connection to the Play Store's review service (obfuscated c.c.b.b.a.d.o); runs requests on the main thread.
package c.c.b.b.a.d;

import android.os.Handler;
import android.os.Looper;

public class o {
	public void a(Runnable request) {
		new Handler(Looper.getMainLooper()).post(request);
	}
}
