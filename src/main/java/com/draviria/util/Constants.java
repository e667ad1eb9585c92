package com.draviria.util;

public class Constants {
	/** Preference key under which the install referrer query string is kept. */
	public static String REFERRER_KEY = "referrer";

	public enum GAME_CLOSE_MODE {
		PAUSE, EXIT
	}
}
