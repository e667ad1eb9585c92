package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.user.UserAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * A path piece. Others walk over it, and it lines up with the pieces of the same asset next to it:
 * a piece joined only along the y axis is drawn mirrored.
 */
public class RelativeActor extends DraggableActor {

	private static List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();

	public RelativeActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
		relativeActorList.add(this);
	}

	public static List<RelativeActor> getRelativeActorList() {
		return relativeActorList;
	}

	public static int getNumberOfRelativeActors() {
		return relativeActorList.size();
	}

	@Override
	public boolean isPath() {
		return true;
	}

	/**
	 * Orients the piece by its neighbours of the same asset, and then theirs.
	 */
	public void checkForCorner() {
		orient();
		TileActor tile = getBasePrimaryTile();
		if (tile == null) {
			return;
		}
		TileActor[] neighbours = { tile.getNextTileActorOnXAxis(), tile.getPrevTileActorOnXAxis(), tile.getNextTileActorOnYAxis(), tile.getPrevTileActorOnYAxis() };
		for (TileActor neighbour : neighbours) {
			if (tile.hasSameAssetPlaced(neighbour) && neighbour.placedActor instanceof RelativeActor) {
				((RelativeActor) neighbour.placedActor).orient();
			}
		}
	}

	private void orient() {
		TileActor tile = getBasePrimaryTile();
		if (tile == null) {
			return;
		}
		boolean alongX = tile.hasSameAssetPlaced(tile.getNextTileActorOnXAxis()) || tile.hasSameAssetPlaced(tile.getPrevTileActorOnXAxis());
		boolean alongY = tile.hasSameAssetPlaced(tile.getNextTileActorOnYAxis()) || tile.hasSameAssetPlaced(tile.getPrevTileActorOnYAxis());
		flipped = alongY && !alongX;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		super.touchUp(x, y, pointer);
		checkForCorner();
	}

	@Override
	public void delete() {
		relativeActorList.remove(this);
		super.delete();
	}

	public static void disposeOnFinish() {
		relativeActorList.clear();
	}

	public static void disposeOnSocialVisiting() {
		relativeActorList.clear();
	}
}
