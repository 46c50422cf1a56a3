// Stand-in for the Play Billing library: the billing service connection (obfuscated c.a.a.a.t).
package c.a.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The connection callbacks do nothing here, while the Play Billing connection hands the bound
 * service to the client.
 */
public class t implements ServiceConnection {
	public final Object a = new Object();
	public Object c_4;
	public boolean b;

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
