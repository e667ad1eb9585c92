package com.draviria.util;

public class Config {
	public enum EAPPSTORE_BUILD {
		GOOGLE, AMAZON;

		/** The store named in the build properties; Google Play when none is named. */
		public static EAPPSTORE_BUILD getValue(String name) {
			for (EAPPSTORE_BUILD store : values()) {
				if (store.name().equalsIgnoreCase(name)) {
					return store;
				}
			}
			return GOOGLE;
		}
	}

	public static EAPPSTORE_BUILD APPSTORE_BUILDTYPE = EAPPSTORE_BUILD.GOOGLE;
	public static final String POTENTIAL_HACKER = "potential_hacker";
}
