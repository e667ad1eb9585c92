/*
 * The source of a notification; getName gives the lower-case form, for example
 * "local_notification".
 */
package com.draviria.notifications;

public enum NotificationType {
	PUSH_NOTIFICATION, LOCAL_NOTIFICATION;

	public String getName() {
		return name().toLowerCase();
	}
}
