/*
 * Wraps ORMLite access for the game's databases. setConnectionSource registers one source per
 * database type, and getDao builds each DAO on the source registered for the table's type, so a
 * database's source has to be registered before its DAOs are asked for. getInstance, queryForEq
 * and query turn a SQLException into a logged error with a null or empty result, and pass what
 * they read through verified. The many named getters are thin wrappers over these three, each
 * fixing a table, a filter and an order.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCritter;
import com.draviria.animaltown.db.AssetFamily;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.db.PlanPurchaseTransaction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Access to the tables: the connection source of each database, its DAOs and the queries the game
 * makes. GAME_DB DAOs keep an object cache, so a row read twice is the same object. Rows of
 * verifiable tables are checked as they are read; a row failing its check is reported and left out.
 */
public class AssetHelper {

	/**
	 * One connection source per database type, read and written only through the two synchronized
	 * methods below.
	 */
	private static final Map<GenericDbHelper.DbType, ConnectionSource> connectionSources =
			new EnumMap<GenericDbHelper.DbType, ConnectionSource>(GenericDbHelper.DbType.class);

	public static synchronized void setConnectionSource(GenericDbHelper.DbType type, ConnectionSource connectionSource) {
		// Swapping the game database's source clears the object caches so rows cached from the old
		// source are not handed out again; registering the same source again keeps them.
		if (type == GenericDbHelper.DbType.GAME_DB && connectionSources.get(type) != connectionSource) {
			clearDaoObjectCache();
		}
		connectionSources.put(type, connectionSource);
	}

	public static synchronized ConnectionSource getConnectionSource(GenericDbHelper.DbType type) {
		return connectionSources.get(type);
	}

	/**
	 * DaoManager hands back its cached DAO for the class and source when there is one. A GAME_DB
	 * DAO gets ORMLite's default object cache the first time it is seen, which is what makes a row
	 * read twice the same instance. A SQLException here becomes an unchecked
	 * IllegalStateException, so callers of the query helpers still see it thrown rather than
	 * logged.
	 */
	public static <T, ID> Dao<T, ID> getDao(GenericDbHelper.DbType type, Class<T> tableClass) {
		try {
			Dao<T, ID> dao = DaoManager.createDao(getConnectionSource(type), tableClass);
			if (type == GenericDbHelper.DbType.GAME_DB && dao.getObjectCache() == null) {
				dao.setObjectCache(true);
			}
			return dao;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T, ID> Dao<T, ID> getDao(Class<T> tableClass) {
		// The database is picked from the table class by GenericDbHelper.getDbType.
		return getDao(GenericDbHelper.getDbType(tableClass), tableClass);
	}

	public static void clearDaoObjectCache() {
		// This clears the caches of every DAO, not only those of GAME_DB.
		BaseDaoImpl.clearAllInternalObjectCaches();
	}

	public static <T> T getInstance(Class<T> tableClass, Object id) {
		try {
			// The result is null when no row has the id, when the row fails verification, or when
			// the query throws; only the last case is logged.
			return verified(AssetHelper.<T, Object>getDao(tableClass).queryForId(id));
		} catch (SQLException e) {
			EventLogger.DATABASE.error("No " + tableClass.getSimpleName() + " " + id, e);
			return null;
		}
	}

	public static <T> List<T> queryForEq(Class<T> tableClass, String column, Object value) {
		try {
			// On a SQLException the result is an empty list, so a failed query looks the same to
			// callers as one with no rows.
			return verified(getDao(tableClass).queryForEq(column, value));
		} catch (SQLException e) {
			EventLogger.DATABASE.error("Query on " + tableClass.getSimpleName() + " failed", e);
			return new ArrayList<T>();
		}
	}

	/**
	 * Adds clauses to a query's where; the lambdas in this class chain eq, gt, le and between with
	 * and().
	 */
	public interface Condition<T> {
		void apply(Where<T, Object> where) throws SQLException;
	}

	/**
	 * The rows meeting the condition (all rows for a null one), in the order of orderColumn if given.
	 */
	public static <T> List<T> query(Class<T> tableClass, String orderColumn, boolean ascending, Condition<T> condition) {
		try {
			QueryBuilder<T, Object> builder = AssetHelper.<T, Object>getDao(tableClass).queryBuilder();
			if (orderColumn != null) {
				// The ordering goes on the builder before any where clause; a null orderColumn
				// leaves the order to the database.
				builder.orderBy(orderColumn, ascending);
			}
			if (condition != null) {
				condition.apply(builder.where());
			}
			// For example, Quest asks for its tasks with orderColumn quest_task_id and
			// w.eq(quest_id, id), and gets that quest's tasks sorted by id, with rows that fail
			// verification dropped.
			return verified(builder.query());
		} catch (SQLException e) {
			EventLogger.DATABASE.error("Query on " + tableClass.getSimpleName() + " failed", e);
			return new ArrayList<T>();
		}
	}

	public static <T> T first(List<T> rows) {
		// Turns a query into an optional single row: null for an empty list, otherwise whichever
		// row the query returned first.
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static <T> T verified(T row) {
		// A row that implements IVerifiable and fails verify() becomes null; rows of other
		// classes, and null itself, come back unchanged.
		return row instanceof IVerifiable && !((IVerifiable) row).verify() ? null : row;
	}

	private static <T> List<T> verified(List<T> rows) {
		// Keeps the input order and drops each row that verified turns into null, so a null row in
		// the input is dropped too.
		List<T> result = new ArrayList<T>(rows.size());
		for (T row : rows) {
			if (verified(row) != null) {
				result.add(row);
			}
		}
		return result;
	}

	public static GameParameter getGameParameter(String key) {
		return getInstance(GameParameter.class, key);
	}

	public static Dao<PlanPurchaseTransaction, String> getPlanPurchaseTransacionDao() {
		return getDao(PlanPurchaseTransaction.class);
	}

	public static MarketVersion getMarketVersion() {
		// There is no ordering, so with several rows the first one the database returns is used;
		// the result is null for an empty table.
		return first(query(MarketVersion.class, null, true, null));
	}

	/**
	 * Reads the level straight from the table, so a broken database shows as an exception or null.
	 */
	public static Level getLevelObjectSanity(int level, DbResource.Resource resource) throws SQLException {
		// Unlike getInstance, this lets a SQLException propagate and skips verification;
		// queryForFirst gives null when no row matches both the level and the resource's absolute
		// name.
		QueryBuilder<Level, Object> builder = AssetHelper.<Level, Object>getDao(Level.class).queryBuilder();
		builder.where().eq(Level.LEVEL_COLUMN, level).and().eq(Level.RESOURCE_COLUMN, resource.getAbsoluteName());
		return builder.queryForFirst();
	}

	/**
	 * The levels of a resource, lowest first.
	 */
	public static List<Level> getLevels(DbResource.Resource resource) {
		// Rows are matched on the resource's absolute name; rows stored for levels 3, 1 and 2 come
		// back as 1, 2, 3.
		return query(Level.class, Level.LEVEL_COLUMN, true, w -> w.eq(Level.RESOURCE_COLUMN, resource.getAbsoluteName()));
	}

	public static DbResource getDbResource(String resourceId) {
		return getInstance(DbResource.class, resourceId);
	}

	public static float getDollarToResourceConversionRate(DbResource.Resource resource) {
		// This throws NullPointerException when the resource has no row or its row fails
		// verification, because getDbResource then returns null.
		return getDbResource(resource.getAbsoluteName()).dollarConversionRate;
	}

	public static Asset getAsset(String assetId) {
		return getInstance(Asset.class, assetId);
	}

	/**
	 * Assets shown in the market, from startLevel to endLevel, in display order.
	 */
	public static List<Asset> getCategoryAssets(String categoryId, int startLevel, int endLevel) {
		// Only rows with a positive display order are listed, so 0 or less hides an asset from the
		// market; between includes both level bounds.
		return query(Asset.class, Asset.DISPLAY_ORDER_COLUMN, true, w -> w.eq(Asset.CATEGORY_COLUMN, categoryId)
				.and().gt(Asset.DISPLAY_ORDER_COLUMN, 0).and().between(Asset.MIN_LEVEL_COLUMN, startLevel, endLevel));
	}

	public static List<Asset> getAllSaleAssets(int maxLevel) {
		// Discounted assets (sale discount above 0) up to maxLevel inclusive, again only those
		// with a positive display order.
		return query(Asset.class, Asset.DISPLAY_ORDER_COLUMN, true, w -> w.gt(Asset.SALE_DISCOUNT_COLUMN, 0)
				.and().gt(Asset.DISPLAY_ORDER_COLUMN, 0).and().le(Asset.MIN_LEVEL_COLUMN, maxLevel));
	}

	public static List<Asset> getBorderAssets() {
		return queryForEq(Asset.class, Asset.CATEGORY_COLUMN, Asset.FIRST_BORDER_CATEGORY);
	}

	public static List<AssetState> getAssetStateForFirstBorder() {
		return getFirstStates(getBorderAssets());
	}

	public static List<AssetState> getAssetStateForStaticBorder() {
		return getFirstStates(queryForEq(Asset.class, Asset.CATEGORY_COLUMN, Asset.STATIC_BORDER_CATEGORY));
	}

	private static List<AssetState> getFirstStates(List<Asset> assets) {
		// The states keep the order of the assets, one per asset; an asset whose first state is
		// null adds a null entry.
		List<AssetState> states = new ArrayList<AssetState>();
		for (Asset asset : assets) {
			states.add(asset.getFirstState());
		}
		return states;
	}

	public static List<Float> getAssetGenerationProbability(List<Asset> assets) {
		// Entry i of the result belongs to asset i, so both lists can be walked together.
		List<Float> probabilities = new ArrayList<Float>();
		for (Asset asset : assets) {
			probabilities.add(asset.generationProbability);
		}
		return probabilities;
	}

	/**
	 * The game parameter expansion_actor_model_params, "min,max": an expansion asset comes after
	 * at least min and at most max expansions.
	 */
	public static int[] getExpansionActorModelParams() {
		// A missing parameter row gives 3,6; spaces around each number are trimmed, so " 2 , 5 "
		// gives {2, 5}. A value without a comma throws ArrayIndexOutOfBoundsException, and a part
		// that is not a number throws NumberFormatException.
		String[] params = getParameterValue("expansion_actor_model_params", "3,6").split(",");
		return new int[] {Integer.parseInt(params[0].trim()), Integer.parseInt(params[1].trim())};
	}

	public static Dao<AssetState, Integer> getAssetStateDao() {
		return getDao(AssetState.class);
	}

	public static AssetState getAssetState(int assetStateId) {
		return getInstance(AssetState.class, assetStateId);
	}

	public static AssetState getFirstState(Asset asset) {
		return asset.getFirstState();
	}

	public static List<AssetCategory> getAllAssetCategories() {
		return query(AssetCategory.class, AssetCategory.DISPLAY_ORDER_COLUMN, true, null);
	}

	public static AssetCategory getAssetCategory(String categoryId) {
		return getInstance(AssetCategory.class, categoryId);
	}

	public static List<AssetSubCategory> getAllAssetsSubCategories(String categoryId) {
		return query(AssetSubCategory.class, AssetCategory.DISPLAY_ORDER_COLUMN, true, w -> w.eq(AssetSubCategory.CATEGORY_COLUMN, categoryId));
	}

	public static AssetSubCategory getAssetSubCategory(String subCategoryId) {
		return getInstance(AssetSubCategory.class, subCategoryId);
	}

	public static AssetFamily getAssetFamily(Asset asset, int level) {
		// The family row for this asset at that level, or null when none matches.
		return first(query(AssetFamily.class, null, true, w -> w.eq(AssetFamily.ASSET_COLUMN, asset.id).and().eq(AssetFamily.LEVEL_COLUMN, level)));
	}

	public static List<AssetCritter> getAssetCritters(Asset asset) {
		return queryForEq(AssetCritter.class, AssetCritter.ASSET_COLUMN, asset.id);
	}

	public static Dao<AssetInspectTask, Integer> getAssetInspectTaskDao() {
		return getDao(AssetInspectTask.class);
	}

	public static SpriteAnimation getSpriteAnimation(SpriteAnimation.SpriteAnimationType type, String activity, String directory) {
		// Null when no animation matches all three of type, activity and directory; with several
		// matches the first one the database returns is used.
		return first(query(SpriteAnimation.class, null, true, w -> w.eq(SpriteAnimation.TYPE_COLUMN, type)
				.and().eq(SpriteAnimation.ACTIVITY_COLUMN, activity).and().eq(SpriteAnimation.DIRECTORY_COLUMN, directory)));
	}

	public static Helper getHelper(String helperId) {
		return getInstance(Helper.class, helperId);
	}

	public static Collectable getCollectableById(String collectableId) {
		return getInstance(Collectable.class, collectableId);
	}

	public static ContentBundle getContentBundle(String bundleId) {
		return getInstance(ContentBundle.class, bundleId);
	}

	public static List<FeaturedAsset> getFeaturedItems() {
		return query(FeaturedAsset.class, null, true, null);
	}

	/**
	 * The featured assets from startLevel to endLevel, in the order of the featured list.
	 */
	public static List<Asset> getFeaturedAssets(List<FeaturedAsset> featuredItems, int startLevel, int endLevel) {
		List<Asset> assets = new ArrayList<Asset>();
		// Assets are fetched one at a time. Ids with no verified asset are skipped, both level
		// bounds are inclusive, and an asset listed twice appears once, at its first position.
		// Example: items A (level 2), B (level 9) and A again, with range 1 to 5, give [A].
		for (FeaturedAsset item : featuredItems) {
			Asset asset = getAsset(item.assetId);
			if (asset != null && asset.minLevel >= startLevel && asset.minLevel <= endLevel && !assets.contains(asset)) {
				assets.add(asset);
			}
		}
		return assets;
	}

	public static List<FeatureReward> getFeaturedRewards() {
		return query(FeatureReward.class, FeatureReward.ID_COLUMN, true, null);
	}

	public static List<MoreGame> getMoreGames() {
		return query(MoreGame.class, null, true, null);
	}

	public static ProfilePic getProfilePic(String picId) {
		return getInstance(ProfilePic.class, picId);
	}

	/**
	 * The tile near which the daily bonus wheel is placed: game parameter daily_bonus_wagon_x.
	 */
	public static int getDailyBonusWagonX() {
		// A missing parameter gives 4; a value that is not a number throws NumberFormatException.
		return Integer.parseInt(getParameterValue("daily_bonus_wagon_x", "4"));
	}

	public static int getDailyBonusWagonY() {
		// Same as the x coordinate: parameter daily_bonus_wagon_y, default 4.
		return Integer.parseInt(getParameterValue("daily_bonus_wagon_y", "4"));
	}

	private static String getParameterValue(String key, String defaultValue) {
		// A missing or unverified parameter row gives the caller's default.
		GameParameter param = getGameParameter(key);
		return param != null ? param.value : defaultValue;
	}

	public static Dao<Plan, Integer> getPlanDao() {
		return getDao(Plan.class);
	}

	public static Dao<PlanItem, Integer> getPlanItemDao() {
		return getDao(PlanItem.class);
	}

	public static Plan getPlan(int planId) {
		return getInstance(Plan.class, planId);
	}

	public static List<PlanItem> getPlanItemFC(Plan plan) {
		// The Plan object itself is passed as the value for the plan_id column.
		return queryForEq(PlanItem.class, "plan_id", plan);
	}

	public static Plan getPlansWithProductId(String productId) {
		// There is no ordering, so with several matches the first one the database returns is
		// used; null when no plan has that product id.
		return first(queryForEq(Plan.class, "product_identification_number", productId));
	}

	public static List<Plan> getPlansWithName(String name) {
		// The same name filter as getPlansWithNameDesc, but in ascending display order.
		return query(Plan.class, "display_order", true, w -> w.eq("name", name));
	}

	public static List<Plan> getPlansWithNameDesc(String name) {
		return query(Plan.class, "display_order", false, w -> w.eq("name", name));
	}

	/**
	 * The cheapest plan of that name.
	 */
	public static Plan getMinimumBundle(String name) {
		// Cost is sorted ascending, so the first row is the lowest cost; ties fall to the order
		// the database returns.
		return first(query(Plan.class, "cost", true, w -> w.eq("name", name)));
	}

	public static List<Plan> getDiscountPlans() {
		// Plans whose discount_cost is above 0.
		return query(Plan.class, null, true, w -> w.gt("discount_cost", 0));
	}

	/**
	 * Bundles sold for a time at their full price.
	 */
	public static List<Plan> getNoDiscountPlans() {
		// Plans with a discount_cost of exactly 0 and a start_sale_time above 0.
		return query(Plan.class, null, true, w -> w.eq("discount_cost", 0).and().gt("start_sale_time", 0));
	}
}
