package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Lost cargo washed up during the lost cargo event; opening it costs axes and gives its rewards.
 */
public class LostCargoActor extends DraggableActor {

	private static boolean generated;

	public LostCargoActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
	}

	/**
	 * Once a session, fills the town up to GameParameter.LostCargoSize cargos of the lost cargo
	 * category, each on a free tile of its type that the town shows.
	 */
	public static void generate() {
		if (generated) {
			return;
		}
		generated = true;
		List<Asset> cargos = new ArrayList<Asset>(AssetCategory.getAllAssets(Config.AssetCategoryName.LOSTCARGOS));
		for (int tries = 0; tries < 20 && UserAssetRenderer.lostCargoAssetList.size() < GameParameter.LostCargoSize && !cargos.isEmpty(); tries++) {
			Asset asset = cargos.get(UserAssetRenderer.random.nextInt(cargos.size()));
			TileActor tile = TileActor.getRandomFreeTile(asset.getTileType());
			if (tile == null) {
				return;
			}
			tile = TileActor.findClosestFreeTileWithDimension(tile, 0, asset.numTilesX, asset.numTilesY, asset.getTileType());
			if (!tile.isAvailable(asset.numTilesX, asset.numTilesY, asset.getTileType()) || isHidden(tile)) {
				continue;
			}
			LostCargoActor actor = asset.place(tile, LostCargoActor.class);
			if (actor != null) {
				ServerApi.takeAction(ServerAction.ADD, actor, null, true, null);
				UserAssetRenderer.lostCargoAssetList.add(actor.userAsset);
				actor.initializeStateTransitions();
			}
		}
	}

	/** Whether something of the town (an asset, a border, a callout) is drawn over the tile's middle, where no cargo would be seen. */
	private static boolean isHidden(TileActor tile) {
		Vector2 middle = Utility.ActorUtils.toStageCoordinates(tile, tile.width / 2, tile.height / 2);
		return KiwiGame.gameStage.getRoot().hit(middle.x, middle.y) != null;
	}

	/**
	 * The axes opening the cargo costs in its current state.
	 */
	public int getstateCostAxe() {
		int axes = 0;
		for (AssetStateCost cost : getResourceCost(userAsset.getState())) {
			if (cost.quantity > 0 && cost.getResource() == DbResource.Resource.AXE) {
				axes += cost.quantity;
			}
		}
		return axes;
	}

	@Override
	protected JamPopup.JamPopupSource getJamPopupSource() {
		return JamPopup.JamPopupSource.LOST_CARGO;
	}

	@Override
	public void delete() {
		UserAssetRenderer.lostCargoAssetList.remove(userAsset);
		super.delete();
	}

	public static void disposeOnFinish() {
		generated = false;
	}
}
