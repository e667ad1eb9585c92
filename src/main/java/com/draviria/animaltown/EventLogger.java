/*
 * Tagged logger where each constant logs through the libGDX application logger when one exists,
 * and otherwise through Log. It logs under a name built from GENERAL, the constant's included tags
 * and the constant itself.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;

public enum EventLogger {
	GENERAL, GAME_START, DEVICE_APP, KIWI_GAME, INIT_USER_DATA(GAME_START), DATABASE, INIT_DATABASE(GAME_START), LIFECYCLE(KIWI_GAME), 
	SERVER_CALL,PREFERENCES, DOWNLOADS, ASSETS, DIFF_REQUESTS, QUESTS, HEAP_MEMORY, VIDEO_MEMORY, PURCHASE;
	
	private EventLogger[] includedLogTags;
	
	EventLogger(EventLogger... includedLogTags) {
		this.includedLogTags = includedLogTags;
	}
	
	public void trace(String msg) {
		try {
			// Throwing and catching captures a stack trace of the caller, which is logged at error
			// level.
			throw new TraceException();
		} catch(TraceException ex) {
			error(msg, ex);
		}
	}
	
	public void debug(String logMsg) {
		if(Config.DEBUG) {
			if(Gdx.app != null) {
				Gdx.app.debug(getName(), logMsg);
			} else {
				Log.d(getName(), logMsg);
			}
		}	
	}
	
	public void debug(String logMsg, Object param) {
		if(Config.DEBUG) {
			// The check avoids building the concatenated string when debug logging is off.
			debug(logMsg + param);
		}
	}
	
	public void info(String logMsg) {
		if(Gdx.app != null) {
			Gdx.app.log(getName(), logMsg);
		} else {
			Log.i(getName(), logMsg);
		}	
	}
	
	public void error(String msg, Throwable e) {
		if(Gdx.app != null) {
			Gdx.app.error(getName(), msg, e);
		} else if(e instanceof Exception) {
			Log.e(getName(), msg, (Exception)e);
		}
	}
	
	/**
	 * Unlike the other debug overloads, this one ignores Config.DEBUG.
	 */
	public void debug(String msg, Exception e) {
		if(Gdx.app != null) {
			Gdx.app.debug(getName(), msg, e);
		} else {
			Log.d(getName(), msg, e);
		}
	}
	
	
	private String combinedName;
	
	public String getName() {
		if(combinedName == null) {
			combinedName = "";
			if(includedLogTags != null) {
				for(int i = 0; i < includedLogTags.length; i++) {
					combinedName += includedLogTags[i].name() + "|";
				}
				combinedName += name();
			} else {
				combinedName = name();
			}
			// The name is built once and cached: INIT_USER_DATA gives
			// "GENERAL|GAME_START|INIT_USER_DATA" and GAME_START gives "GENERAL|GAME_START".
			combinedName = GENERAL.name() + "|" + combinedName;
		}
		return combinedName;
	}
	
	private static class TraceException extends RuntimeException { }
}
