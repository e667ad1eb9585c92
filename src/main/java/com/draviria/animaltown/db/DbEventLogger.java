/*
 * Keeps one process-wide list of event strings per database type. Both add overloads turn an event
 * or exception into text for record, which logs and appends it, and getEvents hands back a copy.
 */
package com.draviria.animaltown.db;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.GenericDbHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The trail of what happened to each database in this run, logged as it happens and reported
 * with a corruption.
 */
public class DbEventLogger {

	public enum DbEvent {
		DB_MANAGER_CREATED, BEFORE_DB_HELPER_INIT, VERSION_UPDATE_CHECK, AFTER_DB_HELPER_INIT, VERSION_UPDATED, USER_DATA_COPY_TO_NEW_DB
	}

	private static final DbEventLogger instance = new DbEventLogger();

	private final Map<GenericDbHelper.DbType, List<String>> events = new EnumMap<GenericDbHelper.DbType, List<String>>(GenericDbHelper.DbType.class);

	public static DbEventLogger get() {
		return instance;
	}

	public void add(GenericDbHelper.DbType type, DbEvent event) {
		record(type, event.name());
	}

	public void add(GenericDbHelper.DbType type, Exception e) {
		// Keeps only the simple class name and message, for example "IOException: disk full"; the
		// stack trace is dropped.
		record(type, e.getClass().getSimpleName() + ": " + e.getMessage());
	}

	/**
	 * Synchronized like getEvents, so concurrent adds and reads never meet a list mid-change; a
	 * type's list is made on its first event.
	 */
	private synchronized void record(GenericDbHelper.DbType type, String event) {
		EventLogger.DATABASE.info(type.name() + " : " + event);
		if (!events.containsKey(type)) {
			events.put(type, new ArrayList<String>());
		}
		events.get(type).add(event);
	}

	public synchronized List<String> getEvents(GenericDbHelper.DbType type) {
		return events.containsKey(type) ? new ArrayList<String>(events.get(type)) : new ArrayList<String>();
	}
}
