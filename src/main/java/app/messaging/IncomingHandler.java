package app.messaging;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler/delegate for incoming messages from the background service.
 */
public class IncomingHandler extends Handler {
	/**
	 * Weak so that a queued message does not keep the client reachable after it is released.
	 */
	public WeakReference<ServiceClient> owner;

	/**
	 * Creates a new instance for the given service client.
	 *
	 * @param client client to forward messages to
	 */
	public IncomingHandler(ServiceClient client) {
		this.owner = new WeakReference<>(client);
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the client was collected are dropped silently.
		ServiceClient client = this.owner.get();
		if (client != null) {
			client.dispatchMessage(msg);
		}
	}
}
