/*
 * Maps the "helpers" table and manages the helper actors on the game stage. A static list holds
 * every active helper actor, and a static map links each busy helper to the placeable it is
 * working on. A task gets a helper through actWithNearestFreeHelper, which picks the closest
 * unassigned one, records the assignment, then starts the action. helperReached forwards arrival
 * to the target placeable, and freeHelper undoes the assignment. Both collections persist until
 * disposeOnFinish clears them.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@DatabaseTable(tableName = "helpers")
public class Helper extends BaseDaoEnabled<Helper, String> {

	private static List<HelperActor> allHelpers = new ArrayList<HelperActor>();       // List of all helper instances
	private SpriteAsset idleAnimationAsset;
	/**
	 * A helper counts as busy exactly while it is a key here. Every free or nearest lookup skips
	 * these keys.
	 */
	public static HashMap<HelperActor, PlaceableActor> assignedHelpers = new HashMap<HelperActor, PlaceableActor>();

// Database columns
	public static String HELPER_ID              = "helper_id";
	@DatabaseField(id = true, columnName = "helper_id")
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField(columnName = "min_level")
	public int minLevel;
	@DatabaseField(columnName = "num_tiles_x")
	public int numTilesX = 1;
	@DatabaseField(columnName = "num_tiles_y")
	public int numTilesY = 1;

	// Not from database
	private GameAssetManager.TextureAsset marketTextureAsset;
    @DatabaseField
    public String imageZipMd5;

	public static class HelperUnavailableException extends Exception {
		@Override
		public String getMessage() {
			// The message includes the current assignment map to show which helpers are occupied.
			return "No Helpers are free, Current Assignment" + assignedHelpers;
		}
	}

	public Helper() { }

	Helper(String id, String name, int minLevel, int tilesX, int tilesY) {
		this.id = id;
		this.name = name;
		this.minLevel = minLevel;
		this.numTilesX = tilesX;
		this.numTilesY = tilesY;
	}

	public static int count() {
		return allHelpers.size();
	}

	// Initialize
	public HelperActor initialize(TileActor targetBaseTile, boolean atGameStart) {

		HelperActor ha = null;
		// The "train" id is built by the stage's train factory. All other ids need an idle
		// animation asset.
		if(id.equals("train")) {
			ha = KiwiGame.gameStage.createTrainActor(false);
		}
		else {
			// The idle asset is cached per Helper row, so the animation lookup runs once. If no
			// animation exists, null is returned and nothing is added.
			if (null == idleAnimationAsset) {
				// Load up the Idle Animation Asset
				SpriteAnimation idleAnim = SpriteAnimation.getAnimation(this, ActionActor.ActionType.valueOf(
						ActionActor.ActionActorState.IDLE));
				if(idleAnim != null)
					idleAnimationAsset = idleAnim.getAsset(false);
			}
			if (idleAnimationAsset != null) {
				ha = new HelperActor(this, idleAnimationAsset, SpriteAsset.getLoadingAsset(), targetBaseTile, false);
				ha.tilesX = numTilesX;
				ha.tilesY = numTilesY;
				KiwiGame.gameStage.addPlaceableActor(ha, true);
				allHelpers.add(ha);
				// Helpers created after game start get a new user record with the next id. Those
				// restored at game start do not.
				if(!atGameStart){
					UserAnimalHelper uah = new UserAnimalHelper(User.getNextUserAssetOrHelperId());
					ha.setUserAnimalHelper(uah);
				}
			}
		}
		return ha;
	}

	public static HelperActor initialize(HelperActor ha) {
		// For the "train" id, a train actor is also created and based at tile (4, 1).
		if(ha.getHelper().id.equals("train")) {
			KiwiGame.gameStage.addPlaceableActor(ha, true);
			HelperActor train = KiwiGame.gameStage.createTrainActor(false);
			TileActor targetBaseTile = TileActor.getTileActorAt(4, 1);
			train.setBasePrimaryTile(targetBaseTile);
		}
		KiwiGame.gameStage.addPlaceableActor(ha, true);
		allHelpers.add(ha);
		return ha;
	}


	// Find nearest helper to the specified tile
	public static HelperActor getNearestFreeHelper(TileActor tileActor) {
		HelperActor nearestHelper = null;
		float nearestDistance = -1;
		for (HelperActor ha : allHelpers) {
			if (assignedHelpers.containsKey(ha)) continue;
			if (ha.getBasePrimaryTile() == null || tileActor == null) {
				// No base tile - so this head is a free agant - just use him
				nearestHelper = ha;
				break;
			}
			float distance = tileActor.distanceFrom(ha.getBasePrimaryTile());
			if ((nearestDistance < 0) || (distance < nearestDistance)) {
				nearestDistance = distance;
				nearestHelper = ha;
			}
		}
		return nearestHelper;
	}

	// Find a free helper
	public static HelperActor getFreeHelper() {
		for (HelperActor ha : allHelpers) {
			if (assignedHelpers.containsKey(ha)) continue;
			return ha;
		}
		return null;
	}

	// Do a helper action with nearest helper
	public static void actWithNearestFreeHelper(TileActor tileActor) {
		HelperActor ha = getNearestFreeHelper(tileActor);
		if (ha != null) {
			tileActor.doHelperAction(ha);
		}
	}

	// Assign Helper
	public static void assignHelper(HelperActor ha, PlaceableActor pa) {
		assignedHelpers.put(ha, pa);
		ha.lastTargetActor = pa;
	}

	// Act NearestFreeHelper
	public static void actWithNearestFreeHelper(PlaceableActor pa) throws HelperUnavailableException {
		actWithNearestFreeHelper(pa, false);
	}

	/**
	 * Does nothing if the placeable lacks a base tile, user asset or state, or already has a
	 * helper. The assignment is recorded before the action starts, so the same helper is not
	 * picked twice.
	 */
	public static void actWithNearestFreeHelper(PlaceableActor pa, boolean teleport) throws HelperUnavailableException {
		if (null != pa.getBasePrimaryTile() && null != pa.userAsset && null != pa.userAsset.getState()) {

			HelperActor assignedHelper = getAssignedHelper(pa);
			if (null == assignedHelper) {
				HelperActor ha = getNearestFreeHelper(pa.getBasePrimaryTile());
				if (ha == null) {
					throw new HelperUnavailableException();
				}

				assignHelper(ha, pa);
				pa.doHelperAction(ha, teleport);
			}
		}
	}

	public static void helperReached(HelperActor ha) {
		// An arrival at an assigned target is passed to that placeable. An unassigned helper
		// simply goes idle.
		if (assignedHelpers.containsKey(ha)) {
			PlaceableActor pa = assignedHelpers.get(ha);
			pa.helperReached(ha, null);
		} else {
			// Helper doing something other than performing an action, probably walking
			ha.asyncSetState(ActionActor.ActionActorState.IDLE);
		}
	}

	/**
	 * Clears the assignment and target, sets the helper to idle, and frees its user animal helper
	 * record.
	 */
	public static void freeHelper(HelperActor ha) {
		assignedHelpers.remove(ha);
		ha.lastTargetActor = null;
		ha.asyncSetState(ActionActor.ActionActorState.IDLE);
		//we are also freeing up its head asset as well
        ha.getUserAnimalHelper().free();
	}

	/**
	 * Uses a linear scan that compares by identity, so only the same placeable instance matches.
	 */
	public static HelperActor getAssignedHelper(PlaceableActor pa) {
		for(Map.Entry<HelperActor, PlaceableActor> entry : assignedHelpers.entrySet()) {
			HelperActor ha = entry.getKey();
			PlaceableActor thisPa = entry.getValue();
			if (thisPa == pa) return ha; // Found him
		}
		return null; // Nobody assigned
	}

	public static void freeAssignedHelper(PlaceableActor pa) {
		HelperActor ha = getAssignedHelper(pa);
		if (ha != null) freeHelper(ha);
	}

	// MD5 of the image zip, empty if not set
	public String getImageMd5() {
		return imageZipMd5 == null ? "" : imageZipMd5;
	}

	// Get Market Texture Asset for this Helper
	public GameAssetManager.TextureAsset getMarketTextureAsset() {
		// The texture is cached after the first success. An exception returns null without
		// caching, so the next call tries again.
		if (null == marketTextureAsset) {
			try {
				String marketTextureImagePath = Config.UI_ASSET_PATH_PREFIX + "boundhelpers/" + this.id + "_market.png";
				marketTextureAsset = GameAssetManager.TextureAsset.get(marketTextureImagePath,
						Config.DEFAULT_MARKET_ITEM_IMAGE_PATH,
						0,
						0,
						Config.MARKET_ITEM_IMAGE_WIDTH,
						Config.MARKET_ITEM_IMAGE_HEIGHT,
						false);
			} catch (Exception e) {
				return null;
			}
		}
		return marketTextureAsset;
	}

	/**
	 * Strips a trailing "_<digits>" suffix. Example: "cow_2" gives "cow" and "a_b_12" gives "a_b",
	 * while "cow" is unchanged.
	 */
	public static String normalizeHelperId(String helperId){
		Pattern pattern = Pattern.compile(".*_[0-9]+");
		Matcher matcher = pattern.matcher(helperId);

		if(matcher.matches()){
			int indx = helperId.lastIndexOf("_");
			helperId = helperId.substring(0, indx);
		}

		return helperId;
	}

	/**
	 * Returns the digits after the last underscore, or "1" when there is no such suffix. Example:
	 * "cow_2" gives "2" and "cow" gives "1".
	 */
	public static String getOutfitIdFromHelperId(String helperId){
		Pattern pattern = Pattern.compile(".*_[0-9]+");
		Matcher matcher = pattern.matcher(helperId);
		String outfitId = "1";		// By default outfits are 1 based

		if(matcher.matches()){
			// If number present then set accordingly
			int index = helperId.lastIndexOf("_");
			outfitId = helperId.substring(index + 1);
		}

		return outfitId;
	}

	public static void disposeOnFinish() {
		assignedHelpers.clear();
		allHelpers.clear();
	}

	public static List<HelperActor> getAllHelpers() {
		// Returns the live static list itself, so changes made by callers affect every lookup
		// here.
		return allHelpers;
	}

	/**
	 * Counts the active actors whose helper id equals this row's id.
	 */
	public int countHelperActors() {
		int count = 0;
		for(HelperActor ha : allHelpers) {
			if(ha.getHelperId().equals(id)) count ++;
		}
		return count;
	}

	public static void disposeOnSocialVisiting() {
		disposeOnFinish();
	}

	public static int countWalkingActors() {
		int count = 0;
		for(HelperActor ha : allHelpers) {
			if(ha.isWalking()) count ++;
		}
		return count;
	}

}
