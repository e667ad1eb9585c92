package com.draviria.animaltown.downloads;

import com.j256.ormlite.dao.Dao;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.db.PendingDownload;
import com.draviria.services.CommonStorageManager;
import com.draviria.util.Utilities;

import java.io.File;
import java.sql.SQLException;

/**
 * The game's storage service: runs the storage and download tasks, and forgets the pending
 * downloads whose files are in the asset storage now.
 */
public class ATStorageManager extends CommonStorageManager {

	@Override
	protected void removeDownloadedEntries() {
		try {
			Dao<PendingDownload, Integer> dao = AssetHelper.getDao(GenericDbHelper.DbType.USER_TABLES_DB, PendingDownload.class);
			for (PendingDownload download : dao.queryForAll()) {
				if (new File(new File(Utilities.assetsRootPath, download.subFolder), download.fileName).exists()) {
					dao.delete(download);
				}
			}
		} catch (SQLException e) {
			EventLogger.DOWNLOADS.error("Downloaded entries not removed", e);
		}
	}
}
