/*
 * Carries the player data a diff response brings, read by json-io into these public fields. update
 * writes staticData row by row into the chosen database, and getProgress reports how far it has
 * got. display logs a summary with counts, where a missing array counts as 0.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserRequestLog;

import java.sql.SQLException;
import java.util.Map;

/**
 * The player's data as a diff brings it ("jsonObject" of the GameResponse, in json-io form).
 * Resource keys are DbResource.Resource names, social profile keys SocialNetworkName names.
 * staticData holds changed rows of the game tables (each with its json-io type), written by
 * update().
 */
public class UserDataWrapper {
	public long version;
	public long serverEpochTime;
	public UserAsset[] userAssets;
	public UserExpansion[] userExpansions;
	public UserAsset[] userNeighborGifts;
	public UserAnimalHelper[] userAnimalHelpers;
	public UserRequestLog userRequestLog;
	public int userShard;
	public int userSocialShard;
	public String userDetail;
	public String neighborStat;
	public String neighborLevel;
	public Map<String, Integer> userResources;
	public Map<String, Integer> userCollectables;
	public UserDailyBonus userDailyBonus;
	public Map<String, String> socialProfiles;
	public int socialNotificationCount;
	/**
	 * Each element is an instance of a table class. update uses the element's runtime class to
	 * pick its DAO.
	 */
	public Object[] staticData;

	/**
	 * Counts rows handled by update, written or not. It is marked transient, so it stays out of
	 * serialized forms.
	 */
	private transient int rowsWritten;

	public int getProgress() {
		// For example, 10 rows handled out of 40 gives 10*100/40 = 25. With no rows, or a null
		// array, progress is 100.
		return staticData == null || staticData.length == 0 ? 100 : rowsWritten * 100 / staticData.length;
	}

	public void update(GenericDbHelper.DbType type) {
		if (staticData == null) {
			return;
		}
		for (Object row : staticData) {
			try {
				// The DAO is chosen per row by class, so one diff can change many tables.
				Dao dao = AssetHelper.getDao(type, row.getClass());
				dao.createOrUpdate(row);
			} catch (SQLException e) {
				// A row that fails is logged and skipped, and the loop goes on with the next row.
				EventLogger.DATABASE.error("Diff row not written: " + row, e);
			}
			rowsWritten++;
		}
		// Clears cached objects after all the writes, so later lookups read the new rows.
		AssetHelper.clearDaoObjectCache();
	}

	public void display() {
		EventLogger.INIT_USER_DATA.debug("User data version " + version + ", server time " + serverEpochTime
				+ ", assets " + (userAssets == null ? 0 : userAssets.length)
				+ ", expansions " + (userExpansions == null ? 0 : userExpansions.length)
				+ ", helpers " + (userAnimalHelpers == null ? 0 : userAnimalHelpers.length)
				+ ", resources " + userResources + ", collectables " + userCollectables
				+ ", static rows " + (staticData == null ? 0 : staticData.length));
	}
}
