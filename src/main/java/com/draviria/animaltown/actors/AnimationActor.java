/*
 * Draws sprite animations over an upgradeable actor: one for each level and asset state, plus one
 * continuous animation for the asset. enterState builds the animations for the current level and
 * state lazily. act advances the current state's animation and the continuous one unless the actor
 * is paused. drawOverlay draws both at the actor's position. Each animation is a TextureAssetImage
 * that this actor acts and draws itself.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.HashMap;
import java.util.Map;

/**
 * An actor with sprite animations over its image: one per state it is in (looked up by the state's
 * name in the asset's animation folder) and one that plays in every state (by the asset's id).
 */
public class AnimationActor extends UpgradeableActor {

	private static final int ANIMATION_FPS = 4;

	/**
	 * Level to state to its animation; a state without an animation maps to null.
	 */
	protected Map<Integer, Map<AssetState, TextureAssetImage>> stateAnimations = new HashMap<Integer, Map<AssetState, TextureAssetImage>>();
	protected TextureAssetImage continuousAnimation;
	private boolean animationPaused;

	public AnimationActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
	}

	protected TextureAssetImage createAnimation(String activity) {
		// Looks the animation up by activity name and asset id. It returns null when there is no
		// animation or its sprite asset is null, and it needs userAsset to be set.
		SpriteAnimation animation = AssetHelper.getSpriteAnimation(SpriteAnimation.SpriteAnimationType.ASSET, activity, userAsset.getAsset().id);
		if (animation == null) {
			return null;
		}
		SpriteAsset sprite = animation.getAsset(true);
		return sprite == null ? null : new TextureAssetImage(sprite, null, true, Scaling.none, ANIMATION_FPS, name + " : " + activity);
	}

	public void initializeStateAnimations() {
		int level = getLevel();
		Map<AssetState, TextureAssetImage> levelAnimations = stateAnimations.get(level);
		if (levelAnimations == null) {
			levelAnimations = new HashMap<AssetState, TextureAssetImage>();
			stateAnimations.put(level, levelAnimations);
		}
		AssetState state = userAsset.getState();
		// Uses containsKey rather than get, so a state without an animation stores null and is not
		// looked up again on later enterState calls.
		if (!levelAnimations.containsKey(state)) {
			levelAnimations.put(state, createAnimation(state.state));
		}
	}

	public void initializeContinuousAnimations() {
		continuousAnimation = createAnimation(userAsset.getAsset().id);
	}

	@Override
	protected void enterState() {
		super.enterState();
		initializeStateAnimations();
		// The continuous animation is built once; as long as the lookup gives null, it is tried
		// again on each enterState.
		if (continuousAnimation == null) {
			initializeContinuousAnimations();
		}
	}

	private TextureAssetImage getStateAnimation() {
		Map<AssetState, TextureAssetImage> levelAnimations = stateAnimations.get(getLevel());
		// Null when this level was never initialized or the actor has no user asset.
		return (levelAnimations == null || userAsset == null) ? null : levelAnimations.get(userAsset.getState());
	}

	public void pauseAnimation() {
		animationPaused = true;
	}

	public void resumeAnimation() {
		animationPaused = false;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Either the inherited pause or pauseAnimation stops both animations on the frame they
		// show.
		if (animationPaused || paused) {
			return;
		}
		TextureAssetImage stateAnimation = getStateAnimation();
		if (stateAnimation != null) {
			stateAnimation.act(delta);
		}
		if (continuousAnimation != null) {
			continuousAnimation.act(delta);
		}
	}

	@Override
	protected void drawOverlay(SpriteBatch batch, float parentAlpha) {
		// The state animation is drawn first, so the continuous one lies over it; both take the
		// actor's x and y on every draw.
		TextureAssetImage[] animations = { getStateAnimation(), continuousAnimation };
		for (TextureAssetImage animation : animations) {
			if (animation != null) {
				animation.x = x;
				animation.y = y;
				animation.draw(batch, parentAlpha);
			}
		}
	}
}
