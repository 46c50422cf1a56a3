/*
 * Keeps a list of notifications by id and makes one of them the service's foreground notification.
 * It picks between startForeground/stopForeground and the older setForeground at runtime, through
 * reflected Method handles that are static and shared by every instance; showNotification and
 * cancelNotification call initForegroundMethods first, so a path exists before either is chosen.
 * Bound clients reach the service through the Messenger created in onBind, and their reply
 * Messengers are kept in clients. Both start callbacks funnel into handleStart.
 */
package app.messaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class handles the Android specific foreground service and notification
 * logic for the extending class.
 */
public class NotificationService extends Service {
	public Messenger messenger;
	/**
	 * Id of the notification currently in the foreground; 0 means none is.
	 */
	public int foregroundId;
	/**
	 * Null until the first onBind; addClient stores each reply Messenger at most once.
	 */
	public ArrayList<Messenger> clients;
	/**
	 * Kept in first-shown order, because cancelling the foreground entry promotes index 0.
	 */
	public final ArrayList<NotificationEntry> notifications;

	public static Method startForegroundMethod;
	public static Method stopForegroundMethod;
	public static Method setForegroundMethod;

	public NotificationService() {
		notifications = new ArrayList<>();
	}

	/**
	 * Shows a notification for a given id. It may start the service in the foreground.
	 *
	 * @param id        id to use to show notification
	 * @param n         notification to show
	 * @param useOnPush flag indicating if the given notification may be shown in the foreground
	 */
	public void showNotification(int id, Notification n,
								 boolean useOnPush) {

		// Throws IllegalStateException when neither foreground API exists.
		initForegroundMethods();

		boolean found = false;

		int i = 0, size = notifications.size();
		while (i < size) {
			NotificationEntry entry = notifications.get(i);
			// An existing id is updated in place and keeps its list position.
			if (entry.id == id) {
				entry.notification = n;
				found = true;
				break;
			}

			i++;
		}

		if (!found) {
			notifications.add(new NotificationEntry(id, n));
		}

		// Example: with foregroundId 0, showing 5 makes 5 foreground; showing 7 with useOnPush
		// false then only posts 7, while useOnPush true moves the foreground to 7.
		if (foregroundId == 0 || (foregroundId != id && useOnPush)) {
			foregroundId = id;
			if (startForegroundMethod != null) {
				Object[] args = new Object[]{Integer.valueOf(id), n};

				try {
					startForegroundMethod.invoke(this, args);
				} catch (InvocationTargetException ignore) {
				} catch (IllegalAccessException ignore) {
				}
			} else {
				// setForeground(true) takes no notification, so the notification is posted through
				// the manager below.
				Object[] args = new Object[]{Boolean.TRUE};
				try {
					setForegroundMethod.invoke(this, args);
				} catch (InvocationTargetException ignore) {
				} catch (IllegalAccessException ignore) {
				}

				getNotificationManager().notify(id, n);
			}
		} else {
			getNotificationManager().notify(id, n);
		}
	}

	/**
	 * Cancels the notification for the given id. If it was the id in the foreground it either hides
	 * it or replaces with another counted notification in the list.
	 *
	 * @param id id of notification/group to cancel
	 */
	public void cancelNotification(int id) {
		initForegroundMethods();

		NotificationEntry remove = null;

		int i = 0, size = notifications.size();
		while (i < size) {
			NotificationEntry entry = notifications.get(i);
			if (entry.id == id) {
				remove = entry;
				i++;
				break;
			}

			i++;
		}

		// An id not in the list cancels nothing, not even with the system.
		if (remove != null) {
			notifications.remove(remove);

			getNotificationManager().cancel(id);

			if (id != foregroundId) {
				return;
			}

			foregroundId = 0;

			// Example: entries [5, 7] with 5 in front; cancelling 5 leaves [7], and because
			// foregroundId is now 0, showing 7 makes it foreground even with useOnPush false.
			if (notifications.size() > 0) {
				NotificationEntry entry = notifications.get(0);
				showNotification(entry.id, entry.notification, false);

			} else if (stopForegroundMethod != null) {
				// stopForeground(true) also removes the foreground notification.
				Object[] args = new Object[1];
				args[0] = Boolean.TRUE;

				try {
					stopForegroundMethod.invoke(this, args);
				} catch (InvocationTargetException ignore) {

				} catch (IllegalAccessException ignore) {
				}
			} else {
				Object[] args = new Object[1];
				args[0] = Boolean.FALSE;
				try {
					setForegroundMethod.invoke(this, args);
				} catch (InvocationTargetException ignore) {

				} catch (IllegalAccessException ignore) {
				}
			}
		}
	}

	public NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}

	public final void initForegroundMethods() {
		// The lookup runs only while both handles are null, so once one path is found it is not
		// repeated.
		if (startForegroundMethod == null && setForegroundMethod == null) {
			try {
				startForegroundMethod = Service.class.getMethod("startForeground", Integer.TYPE, Notification.class);
				stopForegroundMethod = Service.class.getMethod("stopForeground", Boolean.TYPE);
			} catch (Exception e) {
				// Both are cleared so that a missing stopForeground never leaves startForeground
				// set without it.
				stopForegroundMethod = null;
				startForegroundMethod = null;
				try {
					setForegroundMethod = Service.class.getMethod("setForeground", Boolean.TYPE);
				} catch (Exception e2) {
					throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
				}
			}
		}
	}

	public boolean addClient(Message message) {
		if (!clients.contains(message.replyTo)) {
			clients.add(message.replyTo);
			return true;
		}

		return false;
	}

	public boolean removeClient(Message message) {
		return this.clients.remove(message.replyTo);
	}

	public void onClientMessage(Message message) {
	}

	public void broadcastWhat(int what) {
		broadcast(Message.obtain(null, what));
	}

	public void broadcast(Message message) {
		if (this.clients == null) {
			return;
		}

		// Walks backwards so that removing a failed client does not skip the next one.
		for (int i = this.clients.size() - 1; i >= 0; i--) {
			try {
				this.clients.get(i).send(message);
			} catch (RemoteException ex) {
				this.clients.remove(i);
			}
		}
	}

	public void sendWhat(Messenger client, int what) {
		if (client == null) {
			return;
		}

		sendMessage(client, Message.obtain(null, what));
	}

	public void sendMessage(Messenger client, Message message) {
		if (client == null) {
			return;
		}

		try {
			client.send(message);
		} catch (RemoteException e) {
			// A client that fails to receive is dropped from the list used by broadcast.
			this.clients.remove(client);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Created on the first bind only; later binds get the same binder.
		if (this.messenger == null) {
			this.clients = new ArrayList<>();
			this.messenger = new Messenger(new WeakHandler(this));
		}
		return this.messenger.getBinder();
	}

	@Override
	public final void onStart(Intent intent, int startId) {
		// Both start callbacks are final and delegate here, so subclasses override handleStart
		// instead.
		handleStart(intent, startId);
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		return handleStart(intent, startId);
	}

	public int handleStart(Intent intent, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
}
