package com.draviria.animaltown.user;

import com.j256.ormlite.dao.Dao;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.db.PendingDownload;

import java.sql.SQLException;
import java.util.List;

/**
 * Asset downloads asked for and not done yet, kept in the user tables until the download service
 * removes the finished ones.
 */
public class UserDownloads {

	/**
	 * Hands up to batchSize pending downloads to the download service again.
	 */
	public static void asyncInitPendingDownloads(int batchSize) {
		try {
			List<PendingDownload> pending = AssetHelper.getDao(GenericDbHelper.DbType.USER_TABLES_DB, PendingDownload.class)
					.queryBuilder().limit(Long.valueOf(batchSize)).query();
			for (PendingDownload download : pending) {
				KiwiGame.downloadGameAssets(download.subFolder, download.fileName, download.urlTail, download.priority, download.id);
			}
		} catch (SQLException e) {
			EventLogger.DOWNLOADS.error("Pending downloads not read", e);
		}
	}

	/**
	 * Marks every sprite file of the game data as pending, so that a packed database asks for all
	 * of them.
	 */
	public static void populatePendingDownloadsDB() {
		try {
			Dao<PendingDownload, ?> pendingDao = AssetHelper.getDao(GenericDbHelper.DbType.USER_TABLES_DB, PendingDownload.class);
			List<SpriteAnimation> sprites = AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, SpriteAnimation.class).queryForAll();
			for (SpriteAnimation sprite : sprites) {
				String path = sprite.getSpritePath();
				int slash = path.lastIndexOf('/');
				pendingDao.createOrUpdate(new PendingDownload(path.hashCode(), slash < 0 ? "" : path.substring(0, slash), path.substring(slash + 1), path, 0));
			}
		} catch (SQLException e) {
			EventLogger.DOWNLOADS.error("Pending downloads not written", e);
		}
	}
}
