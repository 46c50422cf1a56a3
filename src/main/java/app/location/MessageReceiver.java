/*
 * Base type that WeakHandler delivers messages to; the default onMessage ignores every message.
 */
package app.location;

import android.os.Message;

public class MessageReceiver {
	public void onMessage(Message m) {}
}
