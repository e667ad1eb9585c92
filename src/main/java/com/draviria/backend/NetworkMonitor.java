/*
 * Connection-error hooks; ServerSyncManager calls blockOnConnectionError when a send fails.
 */
package com.draviria.backend;

public interface NetworkMonitor {
	boolean isConnectionError();
	void blockOnConnectionError(ConnectionErrorType type);
	void hideConnectionErrorPopup();
}
