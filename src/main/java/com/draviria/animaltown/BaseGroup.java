/*
 * Groups base tile actors and finds them by cached names built from isometric coordinates,
 * optionally creating a missing tile. act is empty, so this group does no per-frame updating.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.utils.IntMap;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.TiledAsset;

public class BaseGroup extends CulledGroup {

	public BaseGroup(String name) {
		super(name);
	}
	
	/**
	 * Names are cached by x, then by y, so repeated lookups reuse one String; entries are only
	 * ever added, e.g. (3, -2) stores "basetile3--2".
	 */
	private static IntMap<IntMap<String>> tileNameMap = new IntMap<IntMap<String>>();
	private static String TILE_NAME_PREFIX;
	
	static {
		TILE_NAME_PREFIX = "basetile";
	}
	
	public static String getTileName(int x, int y) {
		if(!tileNameMap.containsKey(x)) {
			tileNameMap.put(x, new IntMap<String>());
		}
		IntMap<String> entry = tileNameMap.get(x);
		if(!entry.containsKey(y)) {
			entry.put(y, TILE_NAME_PREFIX + x + "-" + y);
		}
		return entry.get(y);
	}
	
	public TileActor getTileAt(int isoX, int isoY){
		return (TileActor) findActor(getTileName(isoX, isoY));
	}
	
	public TileActor getTileAt(int isoX,int isoY, boolean createIfNull) {
		return getTileAt(isoX, isoY, createIfNull, TiledAsset.BASE_BORDER_TILE);
	}
		
	public TileActor getTileAt(int isoX,int isoY, boolean createIfNull, TiledAsset tAsset) {
		TileActor tile = (TileActor) findActor(getTileName(isoX, isoY)); 
		if(tile == null && createIfNull) {
			TileActor.TileType type = TileActor.TileType.LAND;
			type = TileActor.getTileTypeFromY(isoY);
			tile = new TileActor(tAsset, isoX, isoY, type);
			// New tiles go into the game stage's base tile group, which is not necessarily this
			// instance.
			KiwiGame.gameStage.baseTileGroup.addActor(tile);
		}
		return tile; 
	}

	@Override
	public void act(float delta) {
		
	}
}
