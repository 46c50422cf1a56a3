package app.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Handler on the creating thread's Looper that hands each message to its callback. */
public class MessageHandler extends Handler {

	public interface HandlerCallback {
		void handleMessage(Message msg, int what);
	}

	public final HandlerCallback callback;

	public MessageHandler(HandlerCallback callback) {
		super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (callback != null) callback.handleMessage(msg, msg.what);
	}
}
