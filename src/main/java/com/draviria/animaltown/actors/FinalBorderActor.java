/*
 * Builds and clears the fog-covered water blocks, each 2x2 tiles, along the map's edge. create
 * makes a water-border tile group and puts a fog actor on it, or reuses the FinalBorderActor
 * already at that spot. The fog asset is built from the current location on first use and kept in
 * a static field until disposeOnFinish. createSeaFog and createSeaFogTop lay a line of blocks
 * every two tiles, and addFogBlock and addFogBlockTop extend a row or column from one block.
 * clearFogBlock and the clearChildren methods remove blocks from the stage and unlink them from
 * their tiles.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalBorderActor extends PlaceableActor{

	/**
	 * Holds the base tile's "isoX,isoY" text, which both constructors set.
	 */
	Label coordinate = new Label("",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_CUSTOM_BROWN));
	private static TiledAsset fogWaterTile;
	public static Map<Integer, List<FinalBorderActor>> finalBorderActorXPosMap = new HashMap<Integer, List<FinalBorderActor>>();
	
	public FinalBorderActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile,
			boolean isFlipped) {
		super(name, asset, fallbackAsset, baseTile, isFlipped);
		coordinate.setText(baseTile.isoX + "," + baseTile.isoY);
		// Blocks left of FINAL_BORDER_START_ISOX - 1 are not touchable. For example, with a start
		// of 10, isoX 8 or lower is untouchable and isoX 9 stays touchable.
		if(baseTile.isoX < Config.FINAL_BORDER_START_ISOX -1){
			this.touchable = false;
		}
	}

	public FinalBorderActor(String name, TiledAsset asset,TiledAsset fallbackAsset, UserAsset userAsset,
			TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, isFlipped);
		coordinate.setText(baseTile.isoX + "," + baseTile.isoY);
	}

	public static FinalBorderActor create(int baseisoIX, int baseisoIY){
		// When createTileActors returns null, create reuses the actor already on that tile only if
		// its name contains the fog name; otherwise it returns null.
		TileActor tileActors = TileActor.createTileActors(baseisoIX, baseisoIY, 2, 2, TiledAsset.WATER_BORDER_TILE, true);
		FinalBorderActor finalBorderActor = null;
		if(tileActors == null){
			tileActors = TileActor.getTileActorAt(baseisoIX, baseisoIY, false);
			if(tileActors!=null && tileActors.placedActor  != null && tileActors.placedActor.name.contains(Config.FINAL_BORDER_FOG_NAME)){
				finalBorderActor = (FinalBorderActor) tileActors.placedActor;
			}
		}
		else{
			String name = Config.FINAL_BORDER_FOG_NAME;
			if(fogWaterTile == null){
				String filename = Config.BGS_BORDER_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
				fogWaterTile = PackedAsset.getTiledAsset(filename, Config.FINAL_WATER_TILE_NAME + "-fog", 2, 2);
			}
			TiledAsset tiledAsset = fogWaterTile;
			name = Config.FINAL_BORDER_FOG_NAME;
			// A new tile group with no actor gets a new fog actor added to the stage, and an
			// existing FinalBorderActor is reused. Any other actor throws IllegalStateException.
			// When resetFinalBorderActorIssue is set, the expansion reset request and the exit
			// thread are started before the throw.
			if(tileActors.placedActor == null){
				finalBorderActor = FinalBorderActor.get(name, tileActors, tiledAsset);
				KiwiGame.gameStage.addPlaceableActor(finalBorderActor, false);
			}
			else{
				if(tileActors.placedActor instanceof FinalBorderActor){
					finalBorderActor = (FinalBorderActor) tileActors.placedActor;
				}
				else{
					if (GameParameter.resetFinalBorderActorIssue) {
						ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION,true,null);
						KiwiGame.startExitThread();
					}
					throw new IllegalStateException("FinalBorderActor needs to be present at location : " + baseisoIX + "-" 
							+ baseisoIY);
				}
			}
		}
		return finalBorderActor;
	}

	public void createChildrenAlongNegX() {
		// Steps left two tiles at a time, matching the 2x2 size, down to isoX -4. For example, a
		// base at isoX 5 places blocks at 3, 1, -1 and -3.
		for(int i = this.getBasePrimaryTile().isoX - 2; i >= -4; i-= 2){
			FinalBorderActor.create(i, this.getBasePrimaryTile().isoY);
		}
	}
	
	public void createChildrenAlongPosY() {
		for(int i = this.getBasePrimaryTile().isoY + 2; i <= Integer.MAX_VALUE - 2; i+= 2){
			FinalBorderActor.create(this.getBasePrimaryTile().isoX, i);
		}
	}
	
	public void clearChildrenAlongNegX() {
		// Visits the same positions as createChildrenAlongNegX and removes any actor found there,
		// including actors that are not fog.
		for(int i = this.getBasePrimaryTile().isoX - 2; i >= -4; i-= 2){
			TileActor tActor = TileActor.getTileActorAt(i, this.getBasePrimaryTile().isoY, false);
			if(tActor != null && tActor.placedActor != null){
				KiwiGame.gameStage.removeActor(tActor.placedActor);
				tActor.placedActor = null;
			}
		}
	}
	
	public void clearChildrenAlongPosY() {
		for(int i = this.getBasePrimaryTile().isoY + 2; i <= Integer.MAX_VALUE - 2; i+= 2){
			TileActor tActor = TileActor.getTileActorAt(this.getBasePrimaryTile().isoX, i, false);
			if(tActor != null && tActor.placedActor != null){
				KiwiGame.gameStage.removeActor(tActor.placedActor);
				tActor.placedActor = null;
			}
		}
	}

	public static void disposeOnFinish(){
		fogWaterTile = null;
		FinalBorderActor.finalBorderActorXPosMap.clear();
	}

	private static FinalBorderActor get(String name, TileActor baseTile, TiledAsset asset){
		return new FinalBorderActor(name, asset, asset, baseTile, false);
	}
	
	public static void createSeaInExpansion(BorderActor.TileGroup tileGroup, int expansionSide) {
	}
	
	public static void prepareForSea(int topIsoY, int bottomIsoY){
		// Only odd rows get a 2x2 water group at FINAL_BORDER_START_ISOX - 1; the check against -1
		// covers negative odd rows. For example, top 5 and bottom 0 give rows 5, 3 and 1.
		for(int i = topIsoY; i >= bottomIsoY; --i){
			if(i%2 == 1 || i%2 == -1){
				TileActor.createTileActors(Config.FINAL_BORDER_START_ISOX - 1, i, 2, 2, TiledAsset.WATER_BORDER_TILE, false);
			}
		}
	}

	public static void createSeaFog(int expansionSide, int topIsoY, int bottomIsoY){
		int start = Config.FINAL_BORDER_START_ISOX;
		// Places blocks from topIsoY + 1 down to bottomIsoY - 2 in steps of two. For example, top
		// 5 and bottom 0 give 6, 4, 2, 0 and -2. Side 0 extends the top row, side 2 the bottom row
		// and side 8 both; other values add nothing.
		for(int i = topIsoY + 1; i >= bottomIsoY - 2; i-= 2){
			FinalBorderActor.create(start - 1, i);
		}
		switch (expansionSide) {
		case 0:
			addFogBlock(start, topIsoY + 1);
			break;
		case 2:
			addFogBlock(start, bottomIsoY - 2);
			break;
		case 8:
			addFogBlock(start, topIsoY + 1);
			addFogBlock(start, bottomIsoY - 2);
			break;
		default:
		}
	}

	public static void createSeaFogTop(int expansionSide, int leftIsoX, int rightIsoX){
		// This value is Integer.MIN_VALUE, so it passes addFogBlockTop's check.
		int leftIsoY = Integer.MIN_VALUE;
		for(int i = leftIsoX + 1; i <= rightIsoX - 2; i+= 2){
			FinalBorderActor.create(i, Integer.MIN_VALUE + 3);
		}
		switch (expansionSide) {
		case 0:
			addFogBlockTop(leftIsoX - 1, leftIsoY);
			break;
		case 2:
			addFogBlockTop(rightIsoX + 2, leftIsoY);
			break;
		case 8:
			addFogBlockTop(leftIsoX - 1, leftIsoY);
			addFogBlockTop(rightIsoX + 2, leftIsoY);
			break;
		default:
		}
	}

	public static void addFogBlock(int isoX, int isoY){
		// The block is always placed at FINAL_BORDER_START_ISOX - 1, whatever isoX is, and is then
		// extended toward negative x.
		if(isoX <= Config.FINAL_BORDER_START_ISOX){
			FinalBorderActor finalBorderActor = FinalBorderActor.create(Config.FINAL_BORDER_START_ISOX-1, isoY);
			if(finalBorderActor != null){
				finalBorderActor.createChildrenAlongNegX();
			}
		}
	}
	
	public static void addFogBlockTop(int isoX, int isoY){
		if(isoY <= Integer.MIN_VALUE){
			FinalBorderActor finalBorderActor = FinalBorderActor.create(isoX, Integer.MIN_VALUE + 1);
			if(finalBorderActor != null){
				finalBorderActor.createChildrenAlongPosY();
			}
		}
	}

	public static void clearFogBlock(TileActor tileActor, UserAssetRenderer.NonExpansionSide nonExpansionSide) {
		// Only odd rows, negative ones included, hold block bases, and only actors whose name
		// contains the fog name are removed. LEFT also clears the blocks placed along negative x.
		boolean isLimitCase = (tileActor.isoY % 2 == 1 || tileActor.isoY % 2 == -1);
		if(isLimitCase && (tileActor.placedActor != null && tileActor.placedActor.name.contains(Config.FINAL_BORDER_FOG_NAME))){
			switch (nonExpansionSide) {
			case LEFT:
				((FinalBorderActor)tileActor.placedActor).clearChildrenAlongNegX();
				break;
			default:
				break;
			}
			KiwiGame.gameStage.removeActor(tileActor.placedActor);
			tileActor.placedActor = null;
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public boolean canPlaceOn(TileActor baseTile) {
		// Any non-null tile is accepted.
		return (baseTile != null);
	}

	/**
	 * Border blocks have no per-frame update, no callouts and no activity status.
	 */
	@Override
	public void act(float delta) {
	}

	@Override
	protected void showNextActivityCallout() {
	}

	@Override
	protected void activateActivityStatus() {
	}	
	
}
