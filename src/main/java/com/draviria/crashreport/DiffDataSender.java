/*
 * Reads and writes text files in the app's files directory through Utilities.context. Reads return
 * an empty string when the file is missing or unreadable, while write errors are rethrown
 * unchecked.
 */
package com.draviria.crashreport;

import com.draviria.util.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

/** Debug data kept in files of the app: the last expansion changes, and the player's diff data for QA. */
public class DiffDataSender {
	private static final String EXPANSION_DEBUG_FILE = "expansion_debug.txt";

	public static String getExpansionDebugData() {
		File file = file(EXPANSION_DEBUG_FILE);
		try {
			return file.exists() ? new String(Utilities.readAll(new FileInputStream(file)), "UTF-8") : "";
		} catch (IOException e) {
			return "";
		}
	}

	public static void refreshExpansionDebugFile(String data) {
		// Overwrites the file, where saveExpansionDebugData appends.
		write(EXPANSION_DEBUG_FILE, data, false);
	}

	public static void saveExpansionDebugData(String data) {
		write(EXPANSION_DEBUG_FILE, data, true);
	}

	public static void saveDiffDataLocal(String userId, String diffData) {
		// One file per user id, overwritten on each save.
		write("diff_" + userId + ".json", diffData, false);
	}

	private static File file(String name) {
		return new File(Utilities.context.getFilesDir(), name);
	}

	private static void write(String name, String data, boolean append) {
		try {
			// try-with-resources closes the writer even when writing fails.
			try (FileWriter writer = new FileWriter(file(name), append)) {
				writer.write(data);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
