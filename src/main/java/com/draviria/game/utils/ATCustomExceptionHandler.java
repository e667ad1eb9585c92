package com.draviria.game.utils;

import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

/** Reports an uncaught exception through the custom logger, then hands it to the handler that was there before. */
public class ATCustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		AndroidCustomLogger.getInstance().handleException(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable), LogEventType.CRASH);
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}
}
