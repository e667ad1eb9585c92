/*
 * Builds an intent that starts the given service class and carries the download's details as
 * extras. CommonStorageManager reads them under the keys declared here and uses priority to order
 * downloads, higher first.
 */
package com.draviria.services;

import android.content.Context;
import android.content.Intent;

/** A file download for the storage service: url (or backupUrl) into downloadPath, then moved to finalFolder/finalFileName. */
public class DownloadTask extends Intent {
	/**
	 * Extra keys, package-private so that only this package reads them; the download code depends
	 * on these exact names.
	 */
	static final String ID = "download_id", URL = "url", BACKUP_URL = "backup_url", DOWNLOAD_PATH = "download_path",
			FINAL_FOLDER = "final_folder", FINAL_FILE_NAME = "final_file_name", URL_TAIL = "url_tail", PRIORITY = "priority";

	public enum DownloadTaskType {
		DOWNLOAD_REQUEST
	}

	public interface DownloadListener {
		void onDownloadComplete(int downloadId, String urlTail, String filePath, boolean success);
	}

	public DownloadTask(Context context, int downloadId, String url, String downloadPath, String finalFolder, String finalFileName,
			String subFolder, String urlTail, int priority, Class<?> service, DownloadTaskType type) {
		// With a null backup URL, the service tries only the main URL in each round.
		this(context, downloadId, url, null, downloadPath, finalFolder, finalFileName, subFolder, urlTail, priority, service, type);
	}

	public DownloadTask(Context context, int downloadId, String url, String backupUrl, String downloadPath, String finalFolder,
			String finalFileName, String subFolder, String urlTail, int priority, Class<?> service, DownloadTaskType type) {
		super(context, service);
		putExtra(ID, downloadId);
		putExtra(URL, url);
		// A null backup is stored as a null extra, which reads back as null.
		putExtra(BACKUP_URL, backupUrl);
		putExtra(DOWNLOAD_PATH, downloadPath);
		putExtra(FINAL_FOLDER, finalFolder);
		putExtra(FINAL_FILE_NAME, finalFileName);
		putExtra(URL_TAIL, urlTail);
		// Higher priorities are taken from the service queue first.
		putExtra(PRIORITY, priority);
	}
}
