// Stand-in for the Google Play services: IObjectWrapper (obfuscated c.c.b.a.d.a) and its Stub.
package c.c.b.a.d;

import android.os.IBinder;
import android.os.IInterface;

public interface a_2 extends IInterface {
	abstract class a_3 {
		/** asInterface: the wrapper behind a local binder, else null */
		public static a_2 t0(IBinder binder) {
			IInterface local = binder == null ? null : binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
			// A remote binder gives null here, where AIDL's asInterface would wrap it in a proxy.
			return local instanceof a_2 ? (a_2) local : null;
		}
	}
}
