/*
 * Logging contract that AndroidCustomLogger fulfils: handled exceptions, key/value metadata and
 * recent log lines.
 */
package com.draviria.crashreport;

public interface ICustomLogger {
	void handleException(Exception e);
	void handleException(Exception e, LogEventType type);
	void logKeyValuePair(String key, String value);
	void initCustomData(String userId, String level, String payerFlag);
	void log(String message);
}
