package com.draviria.animaltown.user;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.backend.ServerAction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gifts the visiting player finds in a neighbour's town that has none yet.
 */
public class UserNeighborGift {
	private static final int GIFTS_PER_VISIT = 3;

	/**
	 * Puts gifts of the neighbour-gift assets on free land and reports each to the server. They
	 * join the renderer's lists, so their state timers start with the rest of the town.
	 */
	public static void createNeighborGifts() {
		List<Asset> giftAssets = new ArrayList<Asset>();
		try {
			for (Asset asset : AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, Asset.class).queryForAll()) {
				if (asset.isNeighborGift()) {
					giftAssets.add(asset);
				}
			}
		} catch (SQLException e) {
			EventLogger.GENERAL.error("Neighbour gift assets not read", e);
		}
		for (int i = 0; i < GIFTS_PER_VISIT && !giftAssets.isEmpty(); i++) {
			Asset asset = giftAssets.get(UserAssetRenderer.random.nextInt(giftAssets.size()));
			TileActor tile = TileActor.getRandomFreeTile(TileActor.TileType.LAND);
			if (tile == null) {
				return;
			}
			tile = TileActor.findClosestFreeTileWithDimension(tile, 0, asset.numTilesX, asset.numTilesY, TileActor.TileType.LAND);
			if (tile.isAvailable(asset.numTilesX, asset.numTilesY, TileActor.TileType.LAND)) {
				UserAsset gift = new UserAsset(asset.getFirstState(), tile.isoX, tile.isoY);
				gift.place(true);
				UserAssetRenderer.neighborGiftUserAssetList.add(gift);
				UserAssetRenderer.userAssetIdMap.put(gift.id, gift);
				ServerApi.takeAction(ServerAction.ADD_GIFT, gift, null, true, null);
			}
		}
	}
}
