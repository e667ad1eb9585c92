package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.user.UserAnimalHelper;

/**
 * A helper of the player: it idles until the registry in Helper sends it to an asset, walks there
 * and works on it until the asset's activity ends.
 */
public class HelperActor extends ActionActor {

	private static final float WALK_SPEED = 2f;

	private final Helper helper;
	private UserAnimalHelper userAnimalHelper;
	/**
	 * The actor the helper was last sent to; Helper sets and clears it.
	 */
	public PlaceableActor lastTargetActor;

	public HelperActor(Helper helper, SpriteAsset asset, SpriteAsset fallbackAsset, TileActor baseTile, boolean flip) {
		super(helper.id, asset, fallbackAsset, baseTile, TileActor.TileType.LAND, flip);
		this.helper = helper;
		tilesX = helper.numTilesX;
		tilesY = helper.numTilesY;
	}

	public Helper getHelper() {
		return helper;
	}

	public String getHelperId() {
		return helper.id;
	}

	public UserAnimalHelper getUserAnimalHelper() {
		return userAnimalHelper;
	}

	public void setUserAnimalHelper(UserAnimalHelper userAnimalHelper) {
		this.userAnimalHelper = userAnimalHelper;
		userAnimalHelper.helperId = helper.id;
	}

	@Override
	protected float getWalkSpeed() {
		return WALK_SPEED;
	}

	@Override
	protected SpriteAnimation getSpriteAnimation(ActionType action) {
		return SpriteAnimation.getAnimation(helper, action);
	}

	/**
	 * Faces the actor and plays the work animation.
	 */
	public void startWorking(PlaceableActor actor) {
		TileActor target = actor.getBasePrimaryTile();
		if (target != null && getBasePrimaryTile() != null) {
			flipped = target.isoX - getBasePrimaryTile().isoX < 0 || target.isoY - getBasePrimaryTile().isoY > 0;
		}
		setState(ActionActorState.WORKING);
	}

	@Override
	protected void destinationReached() {
		setState(ActionActorState.IDLE);
		Helper.helperReached(this);
	}
}
