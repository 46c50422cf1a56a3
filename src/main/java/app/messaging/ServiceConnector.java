/*
 * On connection, wraps the service binder in a Messenger and sends a registration message whose
 * replyTo is a Messenger around an IncomingHandler for the client, so replies reach the client. It
 * then marks the client bound and notifies its host. On disconnection it clears the service
 * messenger, the bound flag and the client's connection.
 */
package app.messaging;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

/**
 * Connection to the messaging service; registers a reply messenger once connected.
 */
public class ServiceConnector implements ServiceConnection {
	public WeakReference<ServiceClient> owner;
	public Messenger replyMessenger;
	public Messenger serviceMessenger;
	public Bundle bundle;

	public ServiceConnector(ServiceClient client, Bundle connectionArgs) {
		this.owner = new WeakReference<>(client);
		this.replyMessenger = new Messenger(new IncomingHandler(client));
		this.bundle = connectionArgs;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
		this.serviceMessenger = new Messenger(serviceBinder);

		// What -1 marks registration; the optional bundle rides along as data, and a
		// RemoteException on send is swallowed so the bound state is still set.
		Message registerMessage = Message.obtain(null, -1);
		if (this.bundle != null) {
			registerMessage.setData(this.bundle);
		}

		if (this.serviceMessenger != null) {
			try {
				registerMessage.replyTo = this.replyMessenger;
				this.serviceMessenger.send(registerMessage);
			} catch (RemoteException e) {
			}
		}

		ServiceClient client = this.owner.get();
		if (client != null) {
			client.bound = true;

			if (client.host != null) {
				client.host.onServiceConnected();
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		this.serviceMessenger = null;

		ServiceClient client = this.owner.get();
		if (client != null) {
			client.bound = false;
			client.connection = null;

			if (client.host != null) {
				client.host.onServiceDisconnected();
			}
		}
	}
}
