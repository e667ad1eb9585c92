package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.actors.CitizenActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.SpriteAsset;

/**
 * A citizen that a building brings to town; its sprites are the CITIZEN sprite animations with
 * its id as directory.
 */
@DatabaseTable(tableName = "citizens")
public class Citizen extends BaseDaoEnabled<Citizen, String> {

	@DatabaseField(id = true, columnName = "citizen_id")
	public String id;
	@DatabaseField
	public String name;

	public GameAssetManager.TextureAsset getMarketTextureAsset() {
		return GameAssetManager.TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "ui/citizens/" + id + ".png", Config.DEFAULT_MARKET_ITEM_IMAGE_PATH,
				0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
	}

	/**
	 * Makes the citizen's actor at the building's tile and adds it to the town; null without an
	 * idle animation.
	 */
	public CitizenActor initialize(PlaceableActor producer, TileActor baseTile) {
		SpriteAnimation idle = SpriteAnimation.getAnimation(this, ActionActor.ActionType.valueOf(ActionActor.ActionActorState.IDLE));
		if (idle == null) {
			return null;
		}
		CitizenActor actor = new CitizenActor(this, idle.getAsset(false), SpriteAsset.getLoadingAsset(), baseTile, false);
		KiwiGame.gameStage.addPlaceableActor(actor, true);
		return actor;
	}
}
