package app.messaging;

import android.app.Notification;

/**
 * Holds a notification together with its id.
 */
public class NotificationEntry {
	public final int id;
	/**
	 * Not final because showNotification replaces it when the same id is shown again.
	 */
	public Notification notification;

	/**
	 * Creates a new instance.
	 *
	 * @param id id of notification
	 * @param n  notification object
	 */
	public NotificationEntry(int id, Notification n) {
		this.id = id;
		this.notification = n;
	}
}
