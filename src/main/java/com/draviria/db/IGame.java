/*
 * Interface for helper acquire and release by database type and caller, plus network retry.
 */
package com.draviria.db;

public interface IGame {
	void getHelper(String dbType, Class askingClass);
	void releaseHelper(String dbType, Class askingClass);
	boolean retryNetworkConnection();
}
