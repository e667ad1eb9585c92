package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.util.Utility;

import java.util.Map;

/**
 * Actor of the iso map drawn from a texture asset. Until the asset is loaded the fallback asset is
 * drawn; a flipped actor is mirrored around its vertical middle.
 */
public abstract class BaseActor extends Actor {

	protected TextureAsset asset;
	protected TextureAsset fallbackAsset;
	protected boolean flipped;
	/**
	 * Set while drawing and cleared at the end of each act, so it tells whether the last frame drew
	 * this actor (culled actors are not drawn).
	 */
	public boolean beingDrawn = false;
	private TextureRegion currentFrame;

	public BaseActor(String name, TextureAsset asset, TextureAsset fallbackAsset, boolean flip) {
		super(name);
		this.fallbackAsset = fallbackAsset;
		this.flipped = flip;
		setAsset(asset);
	}

	public TextureAsset getAsset() {
		return asset;
	}

	public void setAsset(TextureAsset asset) {
		this.asset = asset;
		TextureAsset sized = asset != null && asset.isLoaded() ? asset : fallbackAsset;
		if (sized != null) {
			resize(sized);
		}
	}

	/**
	 * Takes the asset's size, keeping the actor's bottom centre where it is.
	 */
	private void resize(TextureAsset sized) {
		float oldWidth = width;
		width = sized.getWidth();
		height = sized.getHeight();
		if (oldWidth > 0) {
			x += (oldWidth - width) / 2;
		}
	}

	/**
	 * The asset drawn this frame: the asset once loaded, else the fallback asset.
	 */
	protected TextureAsset getDrawnAsset() {
		if (asset != null && asset.isLoaded()) {
			return asset;
		}
		return (fallbackAsset != null && fallbackAsset.isLoaded()) ? fallbackAsset : null;
	}

	public void unLoad() {
		if (asset != null) {
			asset.unLoad();
		}
	}

	public boolean isFlipped() {
		return flipped;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		TextureAsset drawn = getDrawnAsset();
		currentFrame = drawn == null ? null : drawn instanceof SpriteAsset ? ((SpriteAsset) drawn).getNextFrame(delta) : drawn.getTextureRegion();
		beingDrawn = false;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		beingDrawn = true;
		TextureAsset drawn = getDrawnAsset();
		if (drawn == null) {
			return;
		}
		if (currentFrame == null) {
			currentFrame = drawn instanceof SpriteAsset ? ((SpriteAsset) drawn).getNextFrame(0) : drawn.getTextureRegion();
		}
		if (currentFrame == null) {
			return;
		}
		if (drawn == asset && (width != drawn.getWidth() || height != drawn.getHeight())) {
			resize(drawn);
		}
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(currentFrame, flipped ? x + width : x, y, 0, 0, flipped ? -width : width, height, scaleX, scaleY, rotation);
	}

	/**
	 * True when the asset's pixel under this local point is transparent; a point outside the actor
	 * or an asset not loaded yet counts as transparent.
	 */
	public boolean isTransparent(int x, int y) {
		TextureAsset drawn = getDrawnAsset();
		if (drawn == null || x < 0 || y < 0 || x >= width || y >= height) {
			return true;
		}
		return drawn.isTransparent(flipped ? (int) width - 1 - x : x, y);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		return true;
	}

	/**
	 * The screen point (y up) of the given place on this actor, through the game stage's camera.
	 */
	public Vector2 toScreenCoordinates(RelativePosition position) {
		float localX = width / 2, localY = height;
		switch (position) {
		case RIGHTCENTER:
			localX = width;
			localY = height / 2;
			break;
		case LEFTCENTER:
			localX = 0;
			localY = height / 2;
			break;
		default:
			break;
		}
		Vector2 stagePoint = Utility.ActorUtils.toStageCoordinates(this, localX, localY);
		return Utility.ActorUtils.stageToScreenCoordinates(KiwiGame.gameStage, stagePoint.x, stagePoint.y);
	}

	public abstract void tap(int count);

	public abstract float distanceFrom(TileActor targetTile);

	public abstract void doHelperAction(HelperActor helper);

	public abstract void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> resourceDifference);

	public abstract void delete();
}
