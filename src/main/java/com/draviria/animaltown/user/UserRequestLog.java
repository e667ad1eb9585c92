package com.draviria.animaltown.user;

import com.cedarsoftware.util.io.JsonWriter;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.util.Utility;

/**
 * What the server asks of this device with the diff (a copy of the databases on the SD card), and
 * the player's start diffs: when the last one came, and its data when it is to be saved locally.
 */
public class UserRequestLog {
	private static final String LAST_DIFF_REQUEST_KEY = "kiwi_last_diff_request_time";

	private boolean copyDatabaseToSdcard;

	public boolean copyDatabaseToSdcard() {
		return copyDatabaseToSdcard;
	}

	public static void afterDiffRequest() {
		EventLogger.DIFF_REQUESTS.info("Start diff received, the previous one at " + User.getPreference(LAST_DIFF_REQUEST_KEY));
		User.setPreference(LAST_DIFF_REQUEST_KEY, Utility.getCurrentEpochTimeOnServer());
		if (ServerConfig.SAVE_DIFF_DATA_LOCAL) {
			try {
				User.diffData = JsonWriter.objectToJson(User.userDataWrapper);
			} catch (java.io.IOException e) {
				EventLogger.DIFF_REQUESTS.error("Diff data not kept", e);
			}
		}
	}
}
