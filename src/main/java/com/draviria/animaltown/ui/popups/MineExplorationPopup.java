/*
 * Runs a digging mini-game for an ExplorationActor on a field of twelve rock and debris tiles.
 * Construction parses the dig cost, randomly picks a texture for each tile, builds the background
 * container, and then places the tiles and a hidden axe callout. A first click on a rock moves the
 * callout above it. A second click on that rock, or a click on the callout, charges the cost on
 * the server and locally and plays a dust effect. When the effect ends, a tile that yielded the
 * explored asset takes that asset's image and flies along a parabola; when the flight finishes,
 * the popup closes and the actor starts its state transition. The flag exploredAsset and the
 * shared callout are what stop a second dig.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.MoveAlongParabolaY;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.SymmetricParabolaAlongY;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.ExplorationActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MineExplorationPopup extends PopUp implements IClickListener, OnActionCompleted {
	public Container container = null;
	/**
	 * Set once produceAsset succeeds; after that, every tile ignores clicks.
	 */
	boolean exploredAsset = false;
	/**
	 * Indices follow the order in initAssets: 0 to 3 are rocks, 4 is debris_1 and 5 is debris_2.
	 */
	List <GameAssetManager.TextureAsset> minesAsset =new ArrayList();	
	TextureAssetImage paneBg;
	/**
	 * nextInt(5) yields 0 to 4, which covers the rocks and debris_1; nextInt(4) yields rocks only,
	 * and index 5 is never chosen at setup.
	 */
	private static int mineAssetsSize = 5; 
	/**
	 * Holds one texture index per tile, and tile i is placed at positionList entry i.
	 */
	List<Integer> mineAssetsConfig = new ArrayList<Integer>(12);
	SwordAssetImage swordCallout = null;
	/**
	 * Twelve unscaled positions, one per tile, which are scaled when the tiles are placed.
	 */
	private static List<Vector2> positionList = new ArrayList<Vector2>();
	static {
		positionList.clear();
		positionList.add(new Vector2(105, 45));
		positionList.add(new Vector2(270, 25));
		positionList.add(new Vector2(450, 20));
		positionList.add(new Vector2(560, 90));
		positionList.add(new Vector2(175, 145));
		positionList.add(new Vector2(65, 220));
		positionList.add(new Vector2(350, 105));
		positionList.add(new Vector2(480, 170));
		positionList.add(new Vector2(225, 255));
		positionList.add(new Vector2(320, 190));
		positionList.add(new Vector2(405, 260));
		positionList.add(new Vector2(555, 240));
	}
	
	/**
	 * The height of the parabola's vertex for the flight of the found asset.
	 */
	private static int vertexY = Config.scale(280); 
	private ExplorationActor actor = null; 
	DbResource.Resource res = null;
	int quantity = 0;

	public MineExplorationPopup(ExplorationActor actor) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MINE_EXPLORATION_POPUP);
		this.actor = actor;
		// Order matters: addMines needs the container from initLayout and the callout from
		// initAssets, and the dig cost must be ready before any click.
		this.initializeCost();
		initAssets();
		initLayout();
		addMines();
		setListener(this);
	}
	
	private void initializeCost(){
		// The cost has the form "resourceId:count"; for example, "X:25" gives the resource for id
		// X and a quantity of 25. A string with no colon or a non-numeric count throws.
		String[] costParts = GameParameter.explorationTaskCost.split(":");
		res =DbResource.findByResourceId(costParts[0]);
		quantity = Integer.parseInt(costParts[1]);
	}

	private void addMines() {
		MineAsset image;
		for (int i = 0; i < mineAssetsConfig.size(); i++) {
			// The texture is loaded before the tile image that draws it is created.
			minesAsset.get(mineAssetsConfig.get(i)).load();
			image = new MineAsset ( minesAsset.get(mineAssetsConfig.get(i)), i,
					mineAssetsConfig.get(i) == 4);
			image.x = Config.scale(positionList.get(i).x);
			image.y = Config.scale(positionList.get(i).y);
			container.addActor(image);
			
		}
		// The callout starts hidden and untouchable and is added last, so it draws above every
		// tile.
		swordCallout.touchable = false;
		swordCallout.visible = false;
		container.addActor(swordCallout);
	}
	
	private void initAssets() {
		minesAsset.add(GameAssetManager.TextureAsset.get(Config.UI_ASSET_PATH_PREFIX
				+ "ui/exploration_mine/rock_1.png",
				true));
		minesAsset.add(GameAssetManager.TextureAsset.get(Config.UI_ASSET_PATH_PREFIX
				+ "ui/exploration_mine/rock_2.png",
				true));
		minesAsset.add(GameAssetManager.TextureAsset.get(Config.UI_ASSET_PATH_PREFIX
				+ "ui/exploration_mine/rock_3.png",
				true));
		minesAsset.add(GameAssetManager.TextureAsset.get(Config.UI_ASSET_PATH_PREFIX
				+ "ui/exploration_mine/rock_4.png",
				true));
		minesAsset.add(GameAssetManager.TextureAsset.get(Config.UI_ASSET_PATH_PREFIX
				+ "ui/exploration_mine/debris_1.png",
				true));
		minesAsset.add(GameAssetManager.TextureAsset.get(Config.UI_ASSET_PATH_PREFIX
				+ "ui/exploration_mine/debris_2.png", true));

		// the first three slots always get a rock, the rest may also get debris
		Random pseudo_random = UserAssetRenderer.random;
		for (int i = 0; i < 12; i++) {
			if (i < 3) {
				mineAssetsConfig.add(pseudo_random.nextInt(mineAssetsSize - 1));
			} else {
				mineAssetsConfig.add(pseudo_random.nextInt(mineAssetsSize));
			}
		}

		// Shuffling moves the three guaranteed rocks to random slots, so at least three diggable
		// tiles are always somewhere in the field.
		Collections.shuffle(mineAssetsConfig);
		
		swordCallout =  new SwordAssetImage (GameAssetManager.TextureAsset.get(Config.UI_ASSET_PATH_PREFIX
				+"ui/exploration_mine/new_callout_axe.png",0,0, Config.scale(78), Config.scale(82),true));
		
	}

	public void initLayout() {
		Cell<Container> title = initTitleAndCloseButton(UiText.MINE_EXPLRATION.getText().toUpperCase(), UiAsset.CLOSE_BUTTON_SQUARE, UiAsset.CLOSE_BUTTON_SQUARE_H, true);
		// Cell 0 holds the title, which is nudged up and to the right here.
		title.getWidget().getCells().get(0).padTop(Config.scale(-5)).padLeft(Config.scale(50));
		title.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(Config.scale(10)).padRight(Config.scale(9));		
		initBackground();
	}
	
	public void initBackground() {
		container = new VerticalContainer(UiAsset.MINE_WINDOW_BACKGROUND, WidgetId.MINE_EXPLORATION_POPUP);
		// Centres the mine window horizontally within the popup.
		container.x = (this.width - container.width) / 2;
		container.y = Config.scale(30);
		addActor(container);
		container.setListener(this);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash(false);
			break;
		default:
			break;
		}
		// Every click routed here hides the callout, including the close click.
		swordCallout.deactivate();
	}
	
	
	
	public boolean isValidMineActor (Actor actor){
		// True only for a non-null tile that is not debris.
		return actor != null && actor instanceof MineAsset &&!((MineAsset) actor).isDebris;
	}
	
	/**
	 * While any tile's dust effect is running, tile clicks are ignored, so only one dig can run at
	 * a time.
	 */
	public boolean isParticleEmitterShowing () {
		List <Actor> actors = container.getActors();
		for(Actor actor:actors) {
			if(actor instanceof MineAsset && ((MineAsset) actor).emittershowingup)
				return true;
		}
		return false;
	}

	private class MineAsset extends TextureAssetImage implements ClickListener {
		int position = 0;
		public boolean isDebris = false;

		public MineAsset(GameAssetManager.TextureAsset asset, int
				position, boolean isDebris) {
			super(asset,null, true, Scaling.stretch,1 ,WidgetId.MINE_ASSET.setSuffix(""+ position).getName());
			this.position = position;
			this.isDebris = isDebris;
			setClickListener(this);
		}

		@Override
		public void click(Actor actor, float x, float y) {
			// A dig or selection needs that nothing has been found yet, that this tile is not
			// debris and that no dust effect is running.
			if (!exploredAsset && !isDebris &&!isParticleEmitterShowing()) {
				// Selection takes two steps: the first click attaches the callout, and a click on
				// the same tile while it holds the callout starts the dig.
				if(swordCallout.getMineAsset() == this) {
					// The dig only goes ahead when JamPopup.show returns false for this cost.
					if(!JamPopup.show(MineExplorationPopup.this.actor.userAsset.getAsset(), res, quantity, JamPopup.JamPopupSource.EXPLORATION_TASK,"","",false)){
						Map<DbResource.Resource, Integer> resDiff = User.getNewResourceDifferenceMap();
						// The quantity is negated so the difference map takes the cost away, and
						// the same map is sent to the server and then applied locally.
						resDiff.put(res, quantity*-1);
						ServerApi.takeAction(ServerAction.INVEST, MineExplorationPopup.this.actor, resDiff, true, null);
						User.updateResourceCount(resDiff);
						emitterStartTime = 0;
						emittershowingup = true;
						// The constructor gets offset coordinates, but the next two lines set the
						// emitter's position to the tile's own position.
						emitter = new particleEmitter
								(this.x - Config.scale(280), this.y -Config.scale(120) , Config.scale(50), 0, 0, "particle_effects/mine/dust_large", "particle_effects/mine");
						emitter.x = this.x;
						emitter.y = this.y;
						container.addActor(emitter);
						swordCallout.deactivate();
						// On success this tile becomes the find; otherwise it turns into debris,
						// so it cannot be dug again.
						if (!exploredAsset && MineExplorationPopup.this.actor.produceAsset()) {
							exploredAsset = true;
							swordCallout.deactivate();
						} else {
							isDebris = true;
							
						}
						SoundManager.play(SoundConfig.SoundName.BGS_EXPAND);
					}
				} else if(!isDebris){
					swordCallout.setMineAsset(this);
				}
			}
		}
		
		/**
		 * Counts the seconds since the dust effect began; act() uses this count to drive the
		 * tile's animation.
		 */
		private float emitterStartTime = 0;
		
		private boolean emittershowingup;
		
		particleEmitter emitter = null;
		
		@Override
		public void act (float delta) {
			if (emittershowingup) {
				emitterStartTime += delta;
			}
			
			// After one second the tile shows debris_2; after two seconds it shows debris_1, the
			// emitter is removed and the counter resets, so with a frame delta of 0.016 the switch
			// happens on about frame 63.
			if (emitterStartTime > 1) 
				setAsset(minesAsset.get(5));
				
			if (emitterStartTime > 2) {
				setAsset(minesAsset.get(4));
				emitter.remove();
				
				emitterStartTime = 0;
				emittershowingup = false;
				if(exploredAsset) {
					UserAsset uasset  = actor.getExploredUserAsset();
					// Uses tiled asset 1 from the explored asset's first state; if it is still not
					// loaded after load(), a placeholder texture takes its place.
					GameAssetManager.TextureAsset asset = uasset.getAsset().getFirstState().getTiledAsset(1);
					asset.load();
					if(!asset.isLoaded()){
						asset = GameAssetManager.TextureAsset.get(Config.UI_ASSET_PATH_PREFIX+"ui/exploration_mine/placeholder_market.png", false);
						asset.load();
					}
					// Textures outside the UI asset path get scaled by RES_SCALE on
					// high-resolution setups that do not use the fluid stage.
					if(Config.HIGH_RESOLUTION && !Config.FLUIDSTAGE_HIGH_RESOLUTION && !asset.fileName.contains(Config.UI_ASSET_PATH_PREFIX)){
						scaleX = scaleY = Config.RES_SCALE;
					}
					setAsset(asset);		
					// Removing the tile and adding it back puts it last in the container, so it
					// draws above the other tiles during the flight.
					remove();
					container.addActor(this);
					// The tile flies from where it is now to the fixed scaled point (38, 185).
					MoveAlongParabolaY (this, new Vector2(Config.scale(38), Config.scale(185)), new Vector2 (this.x, this.y));}
			}
			
			super.act(delta);
		}
		
	}
	
	/**
	 * The vertex sits at the midpoint of the x values, at height vertexY; for example, a start x
	 * of 300 and an end x of 38 put the vertex at x 169. The move lasts 2 and then a 2-second
	 * delay follows, and the completion listener is attached to the move action.
	 */
	public void MoveAlongParabolaY (TextureAssetImage asset, Vector2 terminationPoint, Vector2 startPoint) {
		
		SymmetricParabolaAlongY disAppearPath = new SymmetricParabolaAlongY (startPoint,new Vector2 ((terminationPoint.x+startPoint.x)/2, vertexY),  terminationPoint );
		
		asset.action(Sequence.$(MoveAlongParabolaY.$$(terminationPoint.x, terminationPoint.y, disAppearPath.getParams(), 2)
				.setCompletionListener(this), Delay.$(2f)));
	}

	@Override
	public void completed(Action action) {
		// Closes the popup and then lets the exploration actor continue with its state change.
		this.stash(true);
		actor.checkPreConditionsAndStartStateTransition(true);
	}
	
	@Override
	public void attach(Actor actor, RelativePosition position) {
		super.attach(actor, position);
	}

	/**
	 * The axe callout remembers the selected tile, and a click on it is passed to that tile;
	 * because the tile is the selection, this starts the dig.
	 */
	private class SwordAssetImage extends TextureAssetImage implements ClickListener {
		MineAsset mineAsset;
		GameAssetManager.TextureAsset asset = null;
		
		public SwordAssetImage (GameAssetManager.TextureAsset asset) {
			super(asset, null, true, Scaling.stretch, 1, WidgetId.MINE_CALLOUT.getName());
			
			setClickListener(this);
		}
		
		public void setMineAsset (MineAsset mineAsset) {
			this.mineAsset = mineAsset;
			// Centres the callout horizontally over the tile and rests its base on the tile's top
			// edge.
			this.x = mineAsset.x+ (mineAsset.width - this.width)/2;
			this.y = mineAsset.y + mineAsset.height;
			activate();
		}
		
		public MineAsset getMineAsset() {
			return mineAsset;
		}

		@Override
		public void click(Actor actor, float x, float y) {
			if (mineAsset != null) {
				mineAsset.click(actor, x, y);
			}
		}

		public void activate () {
			this.touchable = true;
			this.visible = true;
		}

		/**
		 * Hiding the callout keeps the stored tile, so getMineAsset still returns the last
		 * selection.
		 */
		public void deactivate () {
			this.touchable = false;
			this.visible = false;
		}
		
		@Override
		public void act (float delta) {
			super.act(delta);
			
		}
	}

}
