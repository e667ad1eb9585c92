/*
 * Models one isometric ground tile as a touchable actor, with its grid position, terrain type and
 * the actor placed on it, and keeps static per-type registries of unoccupied tiles. Neighbours are
 * found by name through the parent group or through the stage's base tile group, which can also
 * create missing tiles. Placement first checks a footprint with isAvailable, then place locks each
 * covered tile and positions the actor, while lock and unlock keep the free list and free map of
 * the tile's type in step. Static helpers search outward in square rings for a free footprint,
 * pick a start tile from the screen centre, map grid coordinates to drawing coordinates, snap
 * tiles to 2x2 blocks and choose a terrain type from a row index.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.BaseGroup;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.location.GameLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TileActor extends BaseActor {
	public int isoX = 0;
	public int isoY = 0;
	public PlaceableActor placedActor = null;
	public PlaceableActor placedAnimationActor = null;
	
	private List<ActionActor> actionActorList = null;
	
	public TileType type;
	/**
	 * Per terrain type, the tiles that currently hold no placed actor; the list order is shuffled
	 * in place by getRandomFreeTile.
	 */
	public static HashMap<TileType, List<TileActor>> freeTiles =  new HashMap<TileType, List<TileActor>>();
	/**
	 * Mirrors freeTiles as maps keyed by the packed coordinate, so lock and unlock can test
	 * membership without scanning the list and never add a tile twice.
	 */
	private static Map<TileType, HashMap<Long, TileActor>> freeTilesMap =  new HashMap<TileType, HashMap<Long, TileActor>>();
	public String namePrefix;
	
	static {
		// Every TileType gets an empty list and an empty map here, so get(type) on either registry
		// never returns null.
		TileType[] types = TileType.values();
		int count = types.length;
        for (int i = 0; i < count; i++) {
        	TileType type = types[i];
        	freeTiles.put(type, new ArrayList<TileActor>());
        }
        
        types = TileType.values();
		count = types.length;
        for (int i = 0; i < count; i++) {
        	TileType type = types[i];
        	freeTilesMap.put(type, new HashMap<Long, TileActor>());
        }
	}
	
	public TileActor(TiledAsset asset, int isoX,int isoY, TileType _type) {
		// The name comes from BaseGroup.getTileName, which is the same key the neighbour lookups
		// pass to findActor, so this tile can be found by its coordinates.
		super(BaseGroup.getTileName(isoX, isoY), asset, null, true);
		
		this.isoX = isoX;
		this.isoY = isoY;
		Vector2 coords = getMapCoordinatesFromIsoCoordinates(isoX, isoY, Config.getInitialMapSizeY(), new Vector2());
		this.x = coords.x;
		this.y = coords.y;
		this.touchable = true;
		actionActorList = new ArrayList<ActionActor>();
		this.type = _type;
		// Registers the new tile as free for its type; the type must already be set because unlock
		// picks the registry by it.
		unlock();
	}
	
	/**
	 * Passing the actor itself lets a footprint overlap tiles that this same actor already
	 * occupies, which is needed when moving it.
	 */
	public boolean isAvailable(PlaceableActor actor) {
		return this.isAvailable(actor, actor.getTilesX(), actor.getTilesY(), actor.getTileType());
	}
	
	public boolean isAvailable(int tilesX, int tilesY, TileType _type) {
		return this.isAvailable(null, tilesX, tilesY, _type);
	}
	
	// AssumptionL This is going to be called only from TileActor reference which is X,y Coordinate of that tile
	private boolean isAvailable(PlaceableActor actor, int tilesX, int tilesY, TileType _tType) {
		boolean result = false;
		TileActor nextActorOnX = this;
		for (int x = 0; x < tilesX; x++) {
			if (nextActorOnX != null) {
				TileActor nextActorOnY = nextActorOnX;
				for (int y = 0; y < tilesY; y++) {
					if(nextActorOnY != null && nextActorOnY.type.areSimilar(_tType) && this.checkAndValidateIfCoastAsset(_tType, tilesX)) {
						if (nextActorOnY.placedActor != null && (actor == null || nextActorOnY.placedActor != actor)) {
							return result;	
						}
						nextActorOnY = nextActorOnY.getNextTileActorOnYAxis();
					} else {
						return result;
					}
					
				}
				nextActorOnX = nextActorOnX.getNextTileActorOnXAxis();
			} else {
				return result;
			}
		}
		result = true;
		
		return result;
	}
	
	private boolean checkAndValidateIfCoastAsset(TileType _type, int tileX) {
		return true;
	}
	
	/**
	 * Same footprint walk without the type check, returning a code instead: 0 when a tile is
	 * missing, 1 when a tile is held by another actor, 2 when the whole footprint is free.
	 */
	public int isAvailableDebug(PlaceableActor actor, int tilesX, int tilesY) {
		int result = 0;
		TileActor nextActorOnX = this;
		for (int x = 0; x < tilesX; x++) {
			if (nextActorOnX != null) {
				TileActor nextActorOnY = nextActorOnX;
				for (int y = 0; y < tilesY; y++) {
					if(nextActorOnY != null){
						if (nextActorOnY.placedActor != null && (actor == null || nextActorOnY.placedActor != actor)) {
							return 1;	
						}
						nextActorOnY = nextActorOnY.getNextTileActorOnYAxis();
					} else {
						return result;
					}
					
				}
				nextActorOnX = nextActorOnX.getNextTileActorOnXAxis();
			} else {
				return result;
			}
		}
		result = 2;
		
		return result;
	}
	
	/**
	 * A LAND tile is walkable when empty or when its placed actor says it is walkable. Any other
	 * tile is walkable when empty, because every non-LAND type is similar to RIVER, or when a
	 * TradeActor stands on it.
	 */
	public boolean isWalkable() {
		boolean result = false;
		if (this.type.equals(TileType.LAND)) {
			if (isAvailable(1, 1, TileType.LAND)) {
				result = true;
			} else if (this.placedActor==null) {
			} else if (placedActor.isWalkable()) {
				result = true;
			}
		} else if (!this.type.equals(TileType.LAND)) {
			if (isAvailable(1, 1, TileType.RIVER)
					|| isAvailable(1, 1, TileType.RIVERBANK)
					|| isAvailable(1, 1, TileType.GRASSTILE)
					|| isAvailable(1, 1, TileType.RIVERCLIFF)
					|| ( (this.placedActor!=null && this.placedActor instanceof TradeActor) ) ) {
				result = true;
			}
		}
		
		return result;
	}
	
	public boolean isWalkable(ActionActor actor) {
		// A MovingTrainActor may cross any tile regardless of type or occupancy.
		if(actor instanceof MovingTrainActor) {
			return true;
		}
		return isWalkable();
	}
	
	public boolean hasPath() {
		return (placedActor != null && placedActor.isPath());
	}
	
	/**
	 * Shuffles the shared free list of this type in place and returns its first entry, or null
	 * when no tile of that type is free.
	 */
	public static TileActor getRandomFreeTile(TileType type) {
		Collections.shuffle(getFreeTileList(type));
		return ((getFreeTileList(type).size()>0)? getFreeTileList(type).get(0) : null);
	}
	
	/**
	 * When no free tile of the type exists, falls back to the base tile of a random RelativeActor
	 * if the caller allows it.
	 */
	public static TileActor getRandomFreeTile(boolean includeRelativeActors, TileType type) {
		TileActor tileActor = getRandomFreeTile(type);
		if (includeRelativeActors && tileActor == null) {
			tileActor = getRandomRelativeActorTile();
		}
		return tileActor;
	}
	

	public static TileActor getRandomRelativeActorTile() {
		// Also shuffles the shared RelativeActor list in place; returns null when that list is
		// empty.
		Collections.shuffle(RelativeActor.getRelativeActorList());
		return ((RelativeActor.getRelativeActorList().size()>0)? RelativeActor.getRelativeActorList().get(0).getBasePrimaryTile() : null);
	}
	
	
	
	public void lock(PlaceableActor actor) {
		// Packs the grid position into one long; for isoX 2 and isoY 5 the key is 2 * 2147483647 +
		// 5 = 4294967299.
		long coordinate = (long)isoX*Integer.MAX_VALUE + (long)isoY;
		HashMap<Long, TileActor> freeTileTypeMap = freeTilesMap.get(type);
		if (freeTileTypeMap.containsKey(coordinate)) {
			freeTileTypeMap.remove(coordinate);
			freeTilesMap.put(type, freeTileTypeMap);
			freeTiles.get(type).remove(this);
		}
		// The occupant is recorded even when the tile was already out of the free registries.
		this.placedActor = actor;
	}
	
	public void unlock() {
		// Uses the same packing as lock, so a locked and then unlocked tile returns to the
		// registries exactly once.
		long coordinate = (long)isoX*Integer.MAX_VALUE + (long)isoY;
		HashMap<Long, TileActor> freeTileTypeMap = freeTilesMap.get(type);
		if (!freeTileTypeMap.containsKey(coordinate)) {
			freeTileTypeMap.put(coordinate, this);
			freeTilesMap.put(type, freeTileTypeMap);
			freeTiles.get(type).add(this);
		}
		this.placedActor = null;
	}
	
	public boolean hasSameAssetPlaced(TileActor tileActor) {
		return this.placedActor != null && tileActor != null && tileActor.placedActor != null && this.placedActor.userAsset.hasSameAsset(tileActor.placedActor.userAsset);
	}
	
	/**
	 * Expects the whole footprint to exist, as isAvailable checks; a missing neighbour leaves
	 * nextActorOnY null and the next lock call fails. Previous base tiles are cleared but not
	 * unlocked here.
	 */
	public boolean place(PlaceableActor actor) {
		actor.clearBaseTiles();
		actor.setBasePrimaryTile(this);
		TileActor nextActorOnX = this;
		for (int x = 0; x < actor.getTilesX(); x++) {
			TileActor nextActorOnY = nextActorOnX;
			for (int y = 0; y < actor.getTilesY(); y++) {
				nextActorOnY.lock(actor);
				actor.allBaseTiles.add(nextActorOnY);
				nextActorOnY = nextActorOnY.getNextTileActorOnYAxis();
			}
			nextActorOnX = nextActorOnX.getNextTileActorOnXAxis();
		}
		// Placement always succeeds once the loops finish, so the result is always true.
		move(actor);
		return true;
	}
	
	public void move(PlaceableActor pActor) {
		
		
		// Centres the actor horizontally on the tile: for a 64 wide tile and a 128 wide actor the
		// actor starts 64 - 32 = 32 left of the tile, putting both midpoints at tile.x + 32.
		pActor.x =  this.x - (pActor.width/2 - this.width/2);
		pActor.y =  this.y ;
		
		this.placedAnimationActor = pActor;
	}
	
	
	public TileActor getPrevTileActorOnXAxis(int numOfHops) {
		// Lookups by name through the parent return null when no tile exists at the target
		// position and never create one.
		return (TileActor) this.parent.findActor(BaseGroup.getTileName(this.isoX - numOfHops, this.isoY));
	}
	
	public TileActor getPrevTileActorOnXAxis() {
		return this.getPrevTileActorOnXAxis(1);
	}
	
	public TileActor getNextTileActorOnXAxis(int numOfHops) {
		return (TileActor) this.parent.findActor(BaseGroup.getTileName(this.isoX + numOfHops, this.isoY));
	}
	
	public TileActor getNextTileActorOnXAxis() {
		return this.getNextTileActorOnXAxis(1);
	}
	
	/**
	 * Goes through the stage's base tile group instead of the parent, and can create the neighbour
	 * when create is true.
	 */
	public TileActor getNextTileActorOnXAxis(boolean create) {
		return getTileActorAt(this.isoX + 1, this.isoY, create);
	}
	
	public TileActor getPrevTileActorOnYAxis(int numOfHops) {
		return (TileActor) this.parent.findActor(BaseGroup.getTileName(this.isoX, this.isoY - numOfHops));
	}
	
	public TileActor getPrevTileActorOnYAxis() {
		return this.getPrevTileActorOnYAxis(1);
	}
	
	public TileActor getNextTileActorOnYAxis(int numOfHops) {
		return (TileActor) this.parent.findActor(BaseGroup.getTileName(this.isoX, this.isoY + numOfHops));
	}
	
	public TileActor getNextTileActorOnYAxis() {
		return this.getNextTileActorOnYAxis(1);
	}
	
	public TileActor getNextTileActorOnYAxis(boolean create) {
		return getTileActorAt(this.isoX, this.isoY + 1, create);
	}
	
	public TileActor getNextTileActorByHops(int numHopsX, int numHopsY) {
		return (TileActor) this.parent.findActor(BaseGroup.getTileName(this.isoX + numHopsX, this.isoY + numHopsY));
	}
	
	public static Vector2 getMapCoordinatesFromIsoCoordinates(int isoX, int isoY, int mapSize, Vector2 coords) {
		return getMapCoordinatesFromIsoCoordinatesIsoSize(isoX, isoY, mapSize, 1, coords);
	}
	
	/**
	 * Integer arithmetic: with tile width 64, height 32, mapSize 10, iso (3,1) and isoSize 1, x is
	 * 320 + 32 * 2 - 32 = 352 and y is 16 * 4 = 64. Tiles on the same isoX - isoY line share x,
	 * and each step along either axis raises y by half a tile height.
	 */
	public static Vector2 getMapCoordinatesFromIsoCoordinatesIsoSize(int isoX, int isoY, int mapSize, int isoSize, Vector2 coords) {
		int tileWidth = TiledAsset.getTileWidth();
		int tileHeight = TiledAsset.getTileHeight();
		coords.x = (mapSize*tileWidth/2) + (tileWidth/2)*(isoX-isoY) - (tileWidth/2)*(isoSize);
		coords.y = (tileHeight/2)*(isoX+isoY);

	    return coords;
	}
	
	public static TileActor getScreenCenterTileActor() {
		int x = Config.VIEWPORT_WIDTH/2;
		int y = Config.VIEWPORT_HEIGHT/2;
		
		Vector2 out = new Vector2();
		// Converts the viewport centre into stage coordinates before hit-testing; the result is
		// null when no tile lies under the centre, and the cast assumes the base tile group
		// reports only tiles.
		KiwiGame.gameStage.toStageCoordinates(x, y, out);

		return (TileActor) KiwiGame.gameStage.baseTileGroup.hit(out.x, out.y);
	}
	
	@Override
	public void tap(int count) {
		// Taps only act on an empty tile: in play mode a walkable terrain type sends the nearest
		// free helper, and in edit mode the context actor is removed.
		if(placedActor == null) {
			if (!KiwiGame.gameStage.editMode && type.isWalkable ) {
				Helper.actWithNearestFreeHelper(this);
			}
			if(KiwiGame.gameStage.editMode) {
				KiwiGame.gameStage.removeContextActor();
			}
		}
	}
	
	@Override
	public float distanceFrom(TileActor targetTile) {
		// Straight-line distance in grid units; from (0,0) to (3,4) it is 5.
		float x_d = targetTile.isoX - this.isoX;
		float y_d = targetTile.isoY - this.isoY;
		return (float)Math.sqrt(x_d * x_d + y_d * y_d);
	}

	@Override
	public void doHelperAction(HelperActor helper) {
		helper.walkToTarget(this);
	}

	@Override
	public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> rdiff) {
		//do nothing I suppose.
	}
	
	@Override
	public String toString() {
		return "[Tile:: x:"+this.isoX + ", y:" + this.isoY+ "]";
	}
	
	/**
	 * Built from the grid position only, matching equals, so the free list's remove and contains
	 * match tiles by coordinates; for (2,3) the hash is 31 * 33 + 3 = 1026.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + isoX;
		result = prime * result + isoY;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof TileActor)) return false;
		TileActor other = (TileActor) obj;
		if (isoX != other.isoX) return false;
		if (isoY != other.isoY) return false;
		return true;
	}

	@Override
	public void delete() {
		this.remove();
	}

	@Override
	public Actor hit(float x, float y) {
		Actor actor = super.hit(x, y);
		if(actor == null) {
			actor = null;
		} else if(this.isTransparent((int)x, (int)y)){
			actor = null;
		}
		return actor;
	}

	/**
	 * Searches square rings of growing radius around the start tile and returns the first corner
	 * tile whose footprint is available; past radius 10 it gives up and returns the start tile
	 * even if it is not available.
	 */
	public static TileActor findClosestFreeTileWithDimension(TileActor actor, int rad, int tilesX, int tilesY, TileType _type) {
		TileActor tempActor;
		if(rad > 10) {
			return actor;
		}
		if(!actor.isAvailable(tilesX, tilesY, _type)) {
			int x = actor.isoX + rad;
	        int y = actor.isoY + rad;
	        int i;
	        // For rad 1 around (5,5) the four edges visit (6,6),(5,6),(4,6), then
	        // (4,6),(4,5),(4,4), then (4,4),(5,4),(6,4), then (6,4),(6,5),(6,6), so corners are
	        // checked twice. At rad 0 each edge checks only the start tile.
	        for( i=0; i<2*rad+1; i++ ) {
	        	tempActor = getTileActorAt(x-i, y);
	        	if(tempActor != null) {
	        		if(tempActor.isAvailable(tilesX, tilesY, _type)) {
	        			return tempActor;
		        	}
	        	}
	        }
	        // After a loop i equals 2 * rad + 1, so x - i + 1 moves x to the far end of the edge
	        // just walked, which starts the next edge there.
	        for( x = x-i+1, i=0; i<2*rad+1; i++ ) {
	        	tempActor = getTileActorAt(x, y-i);
	        	if(tempActor != null)
	        	if(tempActor.isAvailable(tilesX, tilesY, _type)) {
	        		return tempActor;
	        	}
	        }
	        for( y = y-i+1, i=0; i<2*rad+1; i++ ) {
	        	
	        	tempActor = getTileActorAt(x+i, y);
	        	if(tempActor != null)
	        	if(tempActor.isAvailable(tilesX, tilesY, _type)) {
	        		return tempActor;
	        	}
	        }
	        for( x = x+i-1, i=0; i<2*rad+1; i++ ) {
	        	tempActor = getTileActorAt(x, y+i);
	        	if(tempActor != null)
	        	if(tempActor.isAvailable(tilesX, tilesY, _type)) {
	        		return tempActor;
	        	}
	        }
	        y = y+i-1;
			return findClosestFreeTileWithDimension(actor, rad+1, tilesX,  tilesY, _type);
		} else {
			return actor;
		}
	}
	
	
	
	/**
	 * Picks a start tile near the screen centre, finds the closest free footprint there and moves
	 * the camera to the result, which may be null.
	 */
	public static TileActor findClosestFreeTileOnScreenCenter(int tilesX, int tilesY, TileType type) {
		TileActor targetBaseTile = getScreenCenterTileActor();
		if(targetBaseTile == null) {
			int[] centerCoordinates = Config.getDefaultGameCenterCoords(type, tilesX);
			targetBaseTile =  KiwiGame.gameStage.baseTileGroup.getTileAt(centerCoordinates[0], centerCoordinates[1]);
		} else {
			switch (type) {
			case LAND:
				// LAND placement needs a start column beyond FINAL_BORDER_START_ISOX; otherwise
				// the configured default centre is used.
				if (targetBaseTile.isoX <= Config.FINAL_BORDER_START_ISOX) {
					int[] centerCoordinates = Config.getDefaultGameCenterCoords(type, tilesX);
					targetBaseTile =  KiwiGame.gameStage.baseTileGroup.getTileAt(centerCoordinates[0], centerCoordinates[1]);
				}
				break;
			case GRASSTILE:
			case RIVER:
			case RIVERBANK:
			case RIVERCLIFF:	
				// Water-side types must fit their width before the border: with the border at 20
				// and tilesX 2, a start at isoX 19 exceeds 18 and is replaced by the default
				// centre.
				if (targetBaseTile.isoX > Config.FINAL_BORDER_START_ISOX - tilesX) {
					int[] centerCoordinates = Config.getDefaultGameCenterCoords(type, tilesX);
					targetBaseTile =  KiwiGame.gameStage.baseTileGroup.getTileAt(centerCoordinates[0], centerCoordinates[1]);
				}
				break;
			default:
				break;
			}
		}
		
		if (targetBaseTile == null) {
			targetBaseTile = getRandomFreeTile(type);
		}
		// The ring search runs only while some tile of the type is free.
		if(targetBaseTile != null &&  !getFreeTileList(type).isEmpty()) {
			targetBaseTile = findClosestFreeTileWithDimension(targetBaseTile, 0, tilesX, tilesY, type);
		}
			
		KiwiGame.gameStage.moveCameraToTileActor(targetBaseTile);
		
		return targetBaseTile;
	}
	
	/**
	 * Empties the lists and maps but keeps their keys, so later lock and unlock calls still find a
	 * container for every type.
	 */
	public static void disposeOnFinish() {
		for (TileType type : freeTiles.keySet()) {
			freeTiles.get(type).clear();
		}
		
		for (TileType type : TileType.values()) {
			freeTilesMap.get(type).clear();
		}
	}
	
	public PlaceableActor getPlaceableActor(ActionActor actionActor) {
		// Prefers a placed actor that is not a path, then the first action actor on the tile, then
		// null.
		return (this.placedActor != null && !this.placedActor.isPath()) ? this.placedActor : (!actionActorList.isEmpty() ? actionActorList.get(0) : null); 
	}
	
	public PlaceableActor getPlaceableActor() {
		// Unlike the overload above, the first action actor wins over the placed actor, including
		// a path.
		return (!actionActorList.isEmpty() ? actionActorList.get(0) : this.placedActor); 
	}
	
	public List<ActionActor> getActionActorsList() {
		return actionActorList;
	}
	
	public boolean makePlaceForSecondBorderForest(int layer)
	{
		boolean result = true;
		// With both border asset sizes enabled, a tile already recorded in the deleted list counts
		// as cleared. Otherwise only a SecondBorderActor whose layer is above the given layer is
		// removed; an empty tile or any other occupant gives false.
		if(Config.BOTH_1x1_AND_2x2_BORDER_ASSETS && SecondBorderActor.listOfTileActorsSecondBorderDeleted.contains(this)){
			return true;
		}else if(placedActor != null && placedActor instanceof SecondBorderActor	&& layer < ((SecondBorderActor)placedActor).getLayer())
		{
				KiwiGame.gameStage.removeActor(placedActor);
				placedActor = null;
			}else {
				result = false;
			}
		
		return result;
	}
	
	/**
	 * Clears this tile and its +Y, +X and +XY neighbours; the three neighbours are fetched without
	 * creation.
	 */
	public void makePlacefor2x2Tiles() {
		removePlaceActor();
		getTileActorAt(this.isoX,this.isoY + 1).removePlaceActor();
		getTileActorAt(this.isoX + 1,this.isoY).removePlaceActor();
		getTileActorAt(this.isoX + 1,this.isoY + 1).removePlaceActor();
	}
	
	public void removePlaceActor() {
		if (placedActor != null) {
			KiwiGame.gameStage.removeActor(placedActor);
			placedActor = null;
		}
	}
	
	public boolean makePlaceForFirstLandFogBorder() {
		boolean result = false;
		// Only an occupant whose name contains the second border fog name followed by "1" is
		// removed.
		if (placedActor != null && placedActor.name.contains(Config.SECOND_BORDER_FOG_NAME+"1")) {
			KiwiGame.gameStage.removeActor(placedActor);
			placedActor = null;
			result = true;
		} 
		return result;
	}
	
	public boolean isPlacedActorSecondBorder() {
		return this.placedActor != null && (this.placedActor.name.contains(Config.SECOND_BORDER_NAME) || this.placedActor.name.contains(Config.SECOND_BORDER_FOG_NAME));
	}
	
	/**
	 * True only when no tile exists anywhere in the rectangle, and also when either size is zero
	 * or less.
	 */
	public static boolean isFreeForNewTiles(int baseIsoX, int baseIsoY, int sizeX, int sizeY) {
		boolean result = false;
		for (int i = 0; i < sizeX; i++) {
			for (int j = 0; j < sizeY; j++) {
				TileActor tile = getTileActorAt(baseIsoX + i, baseIsoY + j, false);
				if (tile != null) {
					return result;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * With checkFree, nothing is created when any tile already exists in the rectangle and null is
	 * returned; otherwise missing tiles are created and the corner tile is returned.
	 */
	public static TileActor createTileActors(int baseIsoX, int baseIsoY, int sizeX, int sizeY, TiledAsset tAsset, boolean checkFree) {
		if (checkFree && !isFreeForNewTiles(baseIsoX, baseIsoY, sizeX, sizeY)) {
			return null;
		} else {
			for (int i = 0; i < sizeX; i++) {
				for (int j = 0; j < sizeY; j++) {
					getTileActorAt(baseIsoX + i, baseIsoY + j, true, tAsset);
				}
			}
		}
		
		return getTileActorAt(baseIsoX, baseIsoY);
	}
	
	public static TileActor getTileActorAt(int isoX, int isoY) {
		return KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY);
	}
	
	public static TileActor getTileActorAt(int isoX, int isoY, boolean create) {
		return KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY, create);
	}
	
	public static TileActor getTileActorAt(int isoX, int isoY, boolean create, TiledAsset tAsset) {
		return KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY, create, tAsset);
	}
	
	public static List<TileActor> getFreeTileList(TileType _type) {
		return freeTiles.get(_type);
	}
	
	public static void disposeOnSocialVisiting() {
		disposeOnFinish();
	}
	
	private boolean isTileDirty = false;
	
	public boolean isTileDirty() {
		return isTileDirty;
	}
	
	public void setTileDirty(boolean isTileDirty) {
		this.isTileDirty = isTileDirty;
	}
	
	public int getZOrder() {
		// Tiles on the same isoX + isoY diagonal share a value; (2,3) gives 6.
		return (this.isoX + this.isoY + 1);
	}
	
	
	public enum TileType {
		/**
		 * The first flag is read by tap to decide whether a helper is sent.
		 */
		LAND(true, false), RIVERBANK(false, true), GRASSTILE(true, true), CRACKEDTILE(false, false), LEFTBANKTILE(false, false), BOTTOMBANKTILE(false, false), CORNERBANKTILE(false, false), RIVER(false, true), RIVER2(false, true), RIVER3(false, true), RIVERCLIFF(false, true) ;
		
		boolean isWalkable = false;
		boolean isSailable = false;
		
		TileType(boolean _isWalkable, boolean _isSailable) {
			isWalkable = _isWalkable;
			isSailable = _isSailable; 
		}
		
		public boolean areSimilar(TileType _tType) {
			// Direction matters: GRASSTILE.areSimilar(LAND) is true but LAND.areSimilar(GRASSTILE)
			// is false, and any two non-LAND types such as RIVER and RIVERBANK count as similar.
			return (this.equals(_tType) || (this.equals(GRASSTILE) && _tType.equals(LAND)) || ((!this.equals(LAND)) && (!_tType.equals(LAND))));
		}
	}

	public static TileActor create2x2TileActorGroup(int isoX, int isoY) {
		return create2x2TileActorGroup(isoX, isoY, true);
	}
	
	public static TileActor create2x2TileActorGroup(int isoX, int isoY, boolean visible) {
		// Each of the four tiles is created when missing, then shown or hidden together.
		TileActor tileActor = getTileActorAt(isoX, isoY, true);
		tileActor.visible = visible;
		getTileActorAt(isoX + 1, isoY, true).visible = visible;
		getTileActorAt(isoX, isoY + 1, true).visible = visible;
		getTileActorAt(isoX + 1, isoY + 1, true).visible = visible;
		return tileActor;
	}
	
	public static class TileGroup2x2 {
		public static final int GROUPSIZE = 2;
		public TileActor basePrimaryTile;
		public TileActor currentTile;
		public List<TileActor> members;
		
		public TileGroup2x2(TileActor currentTile) {
			this.currentTile = currentTile;
			initializeMemberTiles();
		}
		
		private void initializeMemberTiles() {
			int baseIsoX;
			int baseIsoY;
			members = new ArrayList<TileActor>();
			// Snaps to a 2x2 block aligned with the game area start: with gameAreaStartX 1 and
			// isoX 4, 5 is odd so the block starts at 3. Members are added as base, +Y, +X, +XY,
			// creating missing tiles.
			if ((currentTile.isoX + BorderActor.gameAreaStartX)  % GROUPSIZE == 0) {
				baseIsoX = currentTile.isoX;
 			} else {
 				baseIsoX = currentTile.isoX - 1;
 			}
			
			if ((currentTile.isoY + BorderActor.gameAreaStartY)  % GROUPSIZE == 0) {
				baseIsoY = currentTile.isoY;
 			} else {
 				baseIsoY = currentTile.isoY - 1;
 			}
			
			basePrimaryTile = KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX, baseIsoY, true);
			members.add(basePrimaryTile);
			members.add(KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX, baseIsoY + 1, true));
			members.add(KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX + 1, baseIsoY, true));
			members.add(KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX + 1, baseIsoY + 1, true));
		}
		
		/**
		 * Same snapping as initializeMemberTiles without creating tiles; the result holds grid
		 * coordinates, not drawing coordinates.
		 */
		public static Vector2 getBaseTileCoordinates(int isoX, int isoY) {
			int baseIsoX;
			int baseIsoY;
			if ((BorderActor.gameAreaStartX + isoX) % GROUPSIZE == 0) {
				baseIsoX = isoX;
			} else {
				baseIsoX = isoX - 1;
			}
			
			if ((BorderActor.gameAreaStartY + isoY) % GROUPSIZE == 0) {
				baseIsoY = isoY;
			} else {
				baseIsoY = isoY - 1;
			}
			
			return new Vector2(baseIsoX, baseIsoY);
		}
	}
	
	
	public boolean isTileVisitedInDiamondScan = false;
	
	public static TileType getTileTypeFromY(int yCoord) {
		GameLocation location = Config.CURRENT_LOCATION;
		// Bands below the expansion limit L with size S: with L 10 and S 2, rows from 14 up are
		// LAND, 12 to 13 GRASSTILE, 10 to 11 RIVERCLIFF, 8 to 9 RIVERBANK, 6 to 7 RIVER, and lower
		// rows RIVER, or RIVER2 in the SNOW location.
		return (yCoord >= (UserAssetRenderer.BOTTOM_EXPANSION_LIMIT + Config.BASETILE_ISO_SIZE + 2)) ? TileType.LAND : (
						yCoord >= (UserAssetRenderer.BOTTOM_EXPANSION_LIMIT + Config.BASETILE_ISO_SIZE)) ? TileType.GRASSTILE : (
								yCoord >= UserAssetRenderer.BOTTOM_EXPANSION_LIMIT) ? TileType.RIVERCLIFF : (
								   yCoord >= (UserAssetRenderer.BOTTOM_EXPANSION_LIMIT-Config.BASETILE_ISO_SIZE*1)) ? TileType.RIVERBANK : (
										   yCoord >= (UserAssetRenderer.BOTTOM_EXPANSION_LIMIT-Config.BASETILE_ISO_SIZE*2)) ? TileType.RIVER : (
												   yCoord >= (UserAssetRenderer.BOTTOM_EXPANSION_LIMIT-Config.BASETILE_ISO_SIZE*3)) ? ((location.equals(GameLocation.DEFAULT)) ? TileType.RIVER : location.equals(GameLocation.SNOW) ? TileType.RIVER2 : TileType.RIVER) : (location.equals(GameLocation.DEFAULT)) ? TileType.RIVER : location.equals(GameLocation.SNOW) ? TileType.RIVER2 : TileType.RIVER;
	}

	public void showTileType() {
		// Adds a debug label with the grid position and type at the tile's centre on the game
		// stage.
		com.badlogic.gdx.scenes.scene2d.ui.Label point = new Label("X: " + isoX + " Y: " + isoY + "=" + type, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE), x + "," + y);

		point.x = this.x + this.width/2;
		point.y = this.y + this.height/2;

		KiwiGame.gameStage.addActor(point);
	}

	public static class Coordinate {
		public int x=0, y=0;
		public Coordinate (int _x, int _y) {
			this.x = _x;
			this.y = _y;
		}
		
	}
}
