/*
 * Sorts the ORMLite table classes between two database files: the two user tables go to
 * USER_TABLES_DB and every other class goes to GAME_DB. getDbType picks the file for a class.
 * createTableIfNotExists and updateSchema use that choice to create tables through the connection
 * source that AssetHelper hands out for the file. DbType also decides from a file name whether the
 * file may be deleted: GAME_DB and STATIC_DB files may be, user table files may not.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.table.TableUtils;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetCritter;
import com.draviria.animaltown.db.AssetFamily;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbEventLogger;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FamilyCitizen;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.util.Utility;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * The database files and the tables each one holds.
 */
public class GenericDbHelper {

	public enum DbType {
		GAME_DB(true), STATIC_DB(true), USER_TABLES_DB(false);

		/** Static data, which the bundled copy restores; the user tables hold unprocessed purchases. */
		private final boolean deleteable;

		DbType(boolean deleteable) {
			this.deleteable = deleteable;
		}

		/** For example "game_db_", so that version 1 is the file "game_db_1.sqlite". */
		public String getPrefix() {
			// Utility.toLowerCase lower-cases the constant's name, so STATIC_DB gives "static_db_"
			// and USER_TABLES_DB gives "user_tables_db_".
			return Utility.toLowerCase(name()) + "_";
		}

		public static boolean isDeleteableDatabase(String fileName) {
			for (DbType type : values()) {
				// "game_db_3.sqlite" starts with "game_db_" and GAME_DB is deleteable, so it
				// returns true. "user_tables_db_1.sqlite" matches only USER_TABLES_DB, which is
				// not deleteable, so it falls through to false, as does any name with no known
				// prefix.
				if (type.deleteable && fileName.startsWith(type.getPrefix())) {
					return true;
				}
			}
			return false;
		}
	}

	private static final List<Class<?>> USER_TABLES = Arrays.<Class<?>>asList(PlanPurchaseTransaction.class, PendingDownload.class);

	private static final List<Class<?>> GAME_TABLES = Arrays.<Class<?>>asList(Activity.class, Asset.class, AssetCategory.class,
			AssetSubCategory.class, AssetCost.class, AssetCritter.class, AssetFamily.class, AssetState.class, AssetStateCost.class,
			AssetStateCollectable.class, AssetStateRewardCollectable.class, Citizen.class, FamilyCitizen.class, Collectable.class,
			ContentBundle.class, DbResource.class, FeatureReward.class, FeaturedAsset.class, GameParameter.class, Helper.class,
			Level.class, MarketVersion.class, MoreGame.class, Plan.class, PlanItem.class, PopupDefinition.class, ProfilePic.class,
			SpriteAnimation.class, IntlTranslation.class, Quest.class, QuestTask.class, QuestReward.class, QuestSpecialReward.class,
			AssetInspectTask.class);

	public static DbType getDbType(Class<?> tableClass) {
		// Membership is tested against USER_TABLES only, so any class outside that list maps to
		// GAME_DB, even one missing from GAME_TABLES. STATIC_DB is never returned here.
		return USER_TABLES.contains(tableClass) ? DbType.USER_TABLES_DB : DbType.GAME_DB;
	}

	public static void createTableIfNotExists(Class<?> tableClass) {
		DbType type = getDbType(tableClass);
		try {
			TableUtils.createTableIfNotExists(AssetHelper.getConnectionSource(type), tableClass);
		} catch (SQLException e) {
			// The failure is logged against the file's type and not rethrown, so the caller
			// carries on without the table.
			DbEventLogger.get().add(type, e);
		}
	}

	/**
	 * Adds the tables of this version that the database file lacks.
	 */
	public static void updateSchema(DbType type) throws SQLException {
		// Only USER_TABLES_DB gets the user tables; any other type, STATIC_DB included, gets the
		// game table list. Tables that already exist are left as they are. An SQLException ends
		// the loop, so the later tables in the list are not created, and the exception reaches the
		// caller.
		for (Class<?> tableClass : type == DbType.USER_TABLES_DB ? USER_TABLES : GAME_TABLES) {
			TableUtils.createTableIfNotExists(AssetHelper.getConnectionSource(type), tableClass);
		}
	}
}
