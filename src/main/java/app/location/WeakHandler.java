/*
 * Handler that holds its receiver through a WeakReference, so queued delayed messages do not keep
 * a finder or tracker alive; messages that arrive after the receiver has been collected are
 * dropped.
 */
package app.location;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
	public WeakReference<MessageReceiver> target;
	
	public WeakHandler(MessageReceiver t) {
		target = new WeakReference<MessageReceiver>(t);
	}
	
	@Override
	public void handleMessage(Message m) {
		MessageReceiver t = target.get();
		if(t != null) {
			t.onMessage(m);
		}
	}
}
