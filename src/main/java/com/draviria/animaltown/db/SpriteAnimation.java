package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

/**
 * An animation: the region name and speed of a sprite in a pack file. An asset's animations are
 * keyed by activity (a state name, or the asset id for its continuous one) with the asset id as
 * directory; a helper's, critter's or citizen's by the lower-case ActionType with its id as
 * directory.
 */
@DatabaseTable(tableName = "sprite_animations")
public class SpriteAnimation {

	public static final String TYPE_COLUMN = "type";
	public static final String ACTIVITY_COLUMN = "activity";
	public static final String DIRECTORY_COLUMN = "directory";

	public enum SpriteAnimationType {
		ASSET, HELPER, CRITTER, CITIZEN
	}

	@DatabaseField(id = true)
	public int id;
	@DatabaseField(columnName = TYPE_COLUMN)
	public SpriteAnimationType type;
	@DatabaseField(columnName = ACTIVITY_COLUMN)
	public String activity;
	@DatabaseField(columnName = DIRECTORY_COLUMN)
	public String directory = "";
	/** The pack file, for example "sprites/helpers/train.txt". */
	@DatabaseField(columnName = "sprite_path")
	public String spritePath;
	/** The region name in the pack. */
	@DatabaseField
	public String name;
	@DatabaseField
	public int fps;

	public static SpriteAnimation getAnimation(Helper helper, ActionActor.ActionType action) {
		return AssetHelper.getSpriteAnimation(SpriteAnimationType.HELPER, Utility.toLowerCase(action.name()), helper.id);
	}

	public static SpriteAnimation getAnimation(AssetCritter critter, ActionActor.ActionType action) {
		return AssetHelper.getSpriteAnimation(SpriteAnimationType.CRITTER, Utility.toLowerCase(action.name()), critter.getCritterId());
	}

	public static SpriteAnimation getAnimation(Citizen citizen, ActionActor.ActionType action) {
		return AssetHelper.getSpriteAnimation(SpriteAnimationType.CITIZEN, Utility.toLowerCase(action.name()), citizen.id);
	}

	public String getActivity() {
		return activity;
	}

	public String getSpritePath() {
		return spritePath;
	}

	public String getName() {
		return name;
	}

	public SpriteAsset getAsset(boolean checkTransparent) {
		return SpriteAsset.get(this, checkTransparent);
	}
}
