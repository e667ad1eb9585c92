/*
 * Reads and writes the version of the static data held in a chosen database. The no-argument forms
 * use GAME_DB. SQL errors go to DbEventLogger instead of being thrown.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * The version of the static data a database holds; its one row has id 1.
 */
@DatabaseTable(tableName = "market_version")
public class MarketVersion {

	/**
	 * The id is fixed at 1, so createOrUpdate in updateMarketVersion replaces the single row
	 * instead of adding another.
	 */
	@DatabaseField(id = true)
	public int id = 1;
	@DatabaseField
	public long version;

	public static long getMarketVersion() {
		return getMarketVersion(GenericDbHelper.DbType.GAME_DB);
	}

	/**
	 * 0 when the database holds no version.
	 */
	public static long getMarketVersion(GenericDbHelper.DbType type) {
		try {
			List<MarketVersion> rows = AssetHelper.<MarketVersion, Integer>getDao(type, MarketVersion.class).queryForAll();
			// Only the first row is read. An empty table gives 0.
			return rows.isEmpty() ? 0 : rows.get(0).version;
		} catch (SQLException e) {
			DbEventLogger.get().add(type, e);
			// A failed query also gives 0, so callers cannot tell it apart from a database that
			// holds no version.
			return 0;
		}
	}

	public static void updateMarketVersion(long version) {
		updateMarketVersion(GenericDbHelper.DbType.GAME_DB, version);
	}

	public static void updateMarketVersion(GenericDbHelper.DbType type, long version) {
		MarketVersion marketVersion = new MarketVersion();
		marketVersion.version = version;
		try {
			Dao<MarketVersion, Integer> dao = AssetHelper.getDao(type, MarketVersion.class);
			dao.createOrUpdate(marketVersion);
			EventLogger.DATABASE.info(type.name() + " market version " + version);
		} catch (SQLException e) {
			DbEventLogger.get().add(type, e);
		}
	}
}
