package com.draviria.services;

import android.content.Context;
import android.content.Intent;

/** A storage operation for the storage service (a CommonStorageManager) to run. */
public class StorageTask extends Intent {
	public static final String OPERATION = "storage_operation";

	public enum STORAGE_OPERATION {
		INITIALIZE_ASSETS_FOLDER, FLUSH_REMOVING_DOWNLOADED_ENTRIES
	}

	public StorageTask(Context context, STORAGE_OPERATION operation, Class<?> service) {
		super(context, service);
		putExtra(OPERATION, operation.name());
	}
}
