package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An asset of the player placed on the tiles of the map. Its user asset holds the state; each state
 * names the activity that leads to the next one. An automatic activity runs by itself from the
 * state's start, a manual one starts on a tap once its costs are paid (and a free helper walks to
 * it). While an activity runs, the activity status above the actor counts down; when it ends the
 * asset moves to the next state, the rewards fly to the HUD as doobers and the change goes to the
 * server. A state without a next state is the last one: the asset is harvested and removed.
 */
public class PlaceableActor extends BaseActor {

	public UserAsset userAsset;
	public List<TileActor> allBaseTiles = new ArrayList<TileActor>();
	private TileActor basePrimaryTile;
	protected TileActor lastBasePrimaryTile;
	public int tilesX = 1;
	public int tilesY = 1;
	protected TileActor.TileType tileType;
	public int zOrder;
	public ActivityStatus activityStatus;
	/**
	 * The activity status is drawn even while the active-mode overlay is hidden.
	 */
	public boolean showAlways;
	protected boolean canTransition = true;
	protected boolean isTransitioning;
	protected boolean paused;
	private SpeedUpPopup speedUpPopup;

	public PlaceableActor(String name, TextureAsset asset, TextureAsset fallbackAsset, TileActor baseTile, boolean flip) {
		this(name, asset, fallbackAsset, (UserAsset) null, flip);
		initializeBasePrimaryTile(baseTile, false);
	}

	public PlaceableActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		this(name, asset, fallbackAsset, userAsset, flip);
		initializeBasePrimaryTile(baseTile, true);
	}

	/**
	 * Builds the actor without placing it, for subclasses that set up what the placement reads.
	 */
	protected PlaceableActor(String name, TextureAsset asset, TextureAsset fallbackAsset, UserAsset userAsset, boolean flip) {
		super(name, asset, fallbackAsset, flip);
		this.userAsset = userAsset;
		if (userAsset != null) {
			userAsset.associatedActor = this;
			tilesX = userAsset.getNumTilesX();
			tilesY = userAsset.getNumTilesY();
			tileType = userAsset.getAsset().getTileType();
		} else if (asset instanceof TiledAsset) {
			tilesX = Math.max(1, ((TiledAsset) asset).tilesX);
			tilesY = Math.max(1, ((TiledAsset) asset).tilesY);
		}
	}

	public int getTilesX() {
		return tilesX;
	}

	public int getTilesY() {
		return tilesY;
	}

	public TileActor.TileType getTileType() {
		if (tileType == null) {
			return basePrimaryTile != null ? basePrimaryTile.type : TileActor.TileType.LAND;
		}
		return tileType;
	}

	public int getLevel() {
		return userAsset == null ? 1 : userAsset.getLevel();
	}

	public TileActor getBasePrimaryTile() {
		return basePrimaryTile;
	}

	/**
	 * Records the tile as the actor's base and its position in the user asset; returns the tile.
	 */
	public TileActor setBasePrimaryTile(TileActor tile) {
		basePrimaryTile = tile;
		if (tile != null && userAsset != null) {
			userAsset.x = tile.isoX;
			userAsset.y = tile.isoY;
		}
		return tile;
	}

	/**
	 * Frees the tiles the actor holds.
	 */
	public void clearBaseTiles() {
		for (TileActor tile : allBaseTiles) {
			if (tile.placedActor == this) {
				tile.unlock();
			}
			if (tile.placedAnimationActor == this) {
				tile.placedAnimationActor = null;
			}
		}
		allBaseTiles.clear();
	}

	public boolean canPlaceOn(TileActor baseTile) {
		return baseTile != null && baseTile.isAvailable(this);
	}

	/**
	 * Places the actor on the tile when it fits there and returns whether it did. An actor that does
	 * not fit keeps no tiles; with reportMisplaced, one that comes from the player's data is handed
	 * to the renderer, which finds it a free place once all assets are down.
	 */
	public boolean initializeBasePrimaryTile(TileActor baseTile, boolean reportMisplaced) {
		if (canPlaceOn(baseTile)) {
			baseTile.place(this);
			return true;
		}
		clearBaseTiles();
		setBasePrimaryTile(null);
		if (reportMisplaced && userAsset != null && UserAssetRenderer.initialRender) {
			UserAssetRenderer.checkAndToMisPlacedAssets(this);
		}
		return false;
	}

	/**
	 * Moves the actor to the first free tile of its type that fits it. It stays unplaced when none
	 * does.
	 */
	public void placeOnFreeTile() {
		List<TileActor> freeTiles = new ArrayList<TileActor>(TileActor.getFreeTileList(getTileType()));
		Collections.sort(freeTiles, (a, b) -> a.isoX != b.isoX ? a.isoX - b.isoX : a.isoY - b.isoY);
		for (TileActor tile : freeTiles) {
			if (tile.isAvailable(this)) {
				tile.place(this);
				return;
			}
		}
	}

	public boolean isPath() {
		return false;
	}

	public boolean isWalkable() {
		return isPath();
	}

	/**
	 * Draw order from the place on the map: the further back the base tile, the earlier. The actor
	 * selected in edit mode is drawn last.
	 */
	public int getComputedZOrder() {
		if (this == KiwiGame.gameStage.contextSelectedActor) {
			return Integer.MAX_VALUE;
		}
		return basePrimaryTile == null ? zOrder : -2 * basePrimaryTile.getZOrder();
	}

	public boolean allowZoomOnStart() {
		return basePrimaryTile != null;
	}

	// ------------------------------------------------------------------ activity and state

	protected AssetState getState() {
		return userAsset == null ? null : userAsset.getState();
	}

	protected Activity getCurrentActivity() {
		AssetState state = getState();
		return state == null ? null : state.getActivity();
	}

	public boolean isCurrentActivityAuto() {
		Activity activity = getCurrentActivity();
		return activity != null && activity.isAuto();
	}

	public void setCanTransition(boolean canTransition) {
		this.canTransition = canTransition;
	}

	/**
	 * Duration of the current state's activity in milliseconds.
	 */
	public long getActivityDuration() {
		return getCurrentActivity() == null ? 0 : userAsset.getState().getActivityDuration() * 1000;
	}

	/**
	 * Milliseconds since the running activity started: an automatic one starts with its state, a
	 * manual one when it was started.
	 */
	private long getElapsedMillis() {
		if (userAsset == null) {
			return 0;
		}
		long start = isCurrentActivityAuto() ? userAsset.getStateStartTime() : userAsset.getActivityStartTime();
		return Math.max(0, serverTimeMillis() - start * 1000);
	}

	/**
	 * Whole seconds since the running activity started, the unit of the speed-up cost.
	 */
	public long getElapsedTime() {
		return getElapsedMillis() / 1000;
	}

	public long getRemainingActivityDuration() {
		return Math.max(0, getActivityDuration() - getElapsedMillis());
	}

	private static long serverTimeMillis() {
		return Utility.getCurrentEpochTimeMillis() - (Utility.getCurrentEpochTime() - Utility.getCurrentEpochTimeOnServer()) * 1000;
	}

	/**
	 * Sets up the current state: its automatic activity, or a manual one already started, runs;
	 * otherwise the next manual activity is offered by a callout.
	 */
	public void initializeStateTransitions() {
		if (userAsset == null || userAsset.getState() == null) {
			return;
		}
		enterState();
	}

	/**
	 * Takes up the current state, at the start and after each state change.
	 */
	protected void enterState() {
		Activity activity = getCurrentActivity();
		isTransitioning = activity != null && (activity.isAuto() || userAsset.isActivityStartStatus());
		activateActivityStatus();
	}

	public List<AssetStateCollectable> getCollectableCost(AssetState state) {
		return state.getCollectableCosts();
	}

	public List<AssetStateCost> getResourceCost(AssetState state) {
		return state.getStateCosts(getLevel());
	}

	public List<AssetStateRewardCollectable> getCollectableRewards(AssetState state, int level) {
		return state.getRewardCollectables(level);
	}

	/**
	 * The resources a state change gives: the negative quantities among the state's costs.
	 */
	protected Map<DbResource.Resource, Integer> getResourceRewards(AssetState state) {
		Map<DbResource.Resource, Integer> rewards = User.getNewResourceDifferenceMap();
		for (AssetStateCost cost : getResourceCost(state)) {
			if (cost.quantity < 0) {
				addTo(rewards, cost.getResource(), -cost.quantity);
			}
		}
		return rewards;
	}

	private static void addTo(Map<DbResource.Resource, Integer> map, DbResource.Resource resource, int quantity) {
		Integer old = map.get(resource);
		map.put(resource, (old == null ? 0 : old) + quantity);
	}

	/**
	 * False while the actor may not change state, when collectables it needs are missing (the
	 * complete-asset popup asks for them) or when its harvest limit is used up (the refill popup).
	 */
	protected boolean allPreConditionsCompleted() {
		if (!canTransition || isTransitioning || userAsset == null || getCurrentActivity() == null) {
			return false;
		}
		List<AssetStateCollectable> collectables = getCollectableCost(userAsset.getState());
		if (collectables != null) {
			for (AssetStateCollectable cost : collectables) {
				if (cost.quantity > User.getCollectableCount(cost.getCollectable().id)) {
					PopupGroup.addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin(), 0));
					return false;
				}
			}
		}
		if (userAsset.getMaxRegenerateCount() > 0 && getCurrentActivity().isLimitedHarvest() && userAsset.getRegenerateCount() >= userAsset.getMaxRegenerateCount()) {
			ReFillPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.AXE_GENERATOR, userAsset, UiText.RECHARGE_AXE_GENERATOR_POPUP_TITLE, "axe_refill");
			return false;
		}
		return true;
	}

	/**
	 * Starts the current manual activity once its preconditions hold and its costs can be paid;
	 * a short resource opens the jam popup instead. Unless skipHelper, an activity that takes time
	 * needs a free helper when the player has helpers, and the nearest one walks to the actor.
	 */
	public void checkPreConditionsAndStartStateTransition(boolean skipHelper) {
		if (allPreConditionsCompleted()) {
			payAndStartStateTransition(skipHelper);
		}
	}

	/**
	 * Pays the current activity's resources and collectables and starts it, without the checks of
	 * allPreConditionsCompleted (the complete-asset popup has made them).
	 */
	public void payAndStartStateTransition(boolean skipHelper) {
		Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
		for (AssetStateCost cost : getResourceCost(userAsset.getState())) {
			if (cost.quantity <= 0) {
				continue;
			}
			if (JamPopup.show(userAsset.getAsset(), cost.getResource(), cost.quantity, getJamPopupSource(), "", userAsset.getAssetStateActivityName(), false)) {
				return;
			}
			addTo(resourceDifference, cost.getResource(), -cost.quantity);
		}
		if (!skipHelper && needsHelper()) {
			try {
				Helper.actWithNearestFreeHelper(this);
			} catch (Helper.HelperUnavailableException e) {
				ATToastMessage.displayMessage(UiText.EVERYONE_BUSY_TEXT_NO_MARKET.getText());
				return;
			}
		}
		List<AssetStateCollectable> collectables = getCollectableCost(userAsset.getState());
		if (collectables != null) {
			for (AssetStateCollectable cost : collectables) {
				if (cost.quantity > 0) {
					User.addCollectableCount(cost.getCollectable(), -cost.quantity, null, null);
				}
			}
		}
		User.updateResourceCount(resourceDifference);
		startStateTransition(resourceDifference);
	}

	protected JamPopup.JamPopupSource getJamPopupSource() {
		return JamPopup.JamPopupSource.RESOURCE_SINK;
	}

	protected boolean needsHelper() {
		return getActivityDuration() > 0 && Helper.count() > 0 && Helper.getAssignedHelper(this) == null;
	}

	/**
	 * Starts the current activity; the state changes when its time is up (see act).
	 */
	public void startStateTransition(Map<DbResource.Resource, Integer> resourceDifference) {
		if (userAsset == null || getCurrentActivity() == null) {
			return;
		}
		isTransitioning = true;
		if (!isCurrentActivityAuto()) {
			userAsset.setActivityStartTime(Utility.getCurrentEpochTimeOnServer());
			userAsset.setActivityStartStatus(true);
			ServerApi.takeAction(ServerAction.ACTIVITY_START, this, resourceDifference, true, null);
		}
		activateActivityStatus();
	}

	/**
	 * Stops the running manual activity; what was paid is not given back.
	 */
	public void cancelStateTransition(Map<DbResource.Resource, Integer> resourceDifference) {
		if (!isTransitioning || isCurrentActivityAuto()) {
			return;
		}
		isTransitioning = false;
		userAsset.setActivityStartStatus(false);
		Helper.freeAssignedHelper(this);
		ServerApi.takeAction(ServerAction.ACTIVITY_CANCEL, this, resourceDifference, true, null);
		closeSpeedUpPopup();
		activateActivityStatus();
	}

	/**
	 * Ends the running activity: the asset moves to the next state (or, after its last one, is
	 * removed), its rewards fly out and the change goes to the server.
	 */
	public void completeStateTransition() {
		if (!isTransitioning || userAsset == null) {
			return;
		}
		isTransitioning = false;
		closeSpeedUpPopup();
		AssetState prevState = userAsset.getState();
		Activity activity = prevState.getActivity();
		int level = getLevel();
		Map<DbResource.Resource, Integer> rewards = getResourceRewards(prevState);
		List<AssetStateRewardCollectable> collectableRewards = getCollectableRewards(prevState, level);
		userAsset.setActivityStartStatus(false);
		HelperActor helper = Helper.getAssignedHelper(this);
		if (helper != null) {
			ServerApi.takeAction(ServerAction.HELPER_FINISH_ACT, helper, this, null, true);
			Helper.freeHelper(helper);
		}
		QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, userAsset.getAsset(), activity);
		AssetState nextState = prevState.getNextAssetState();
		if (nextState == null) {
			syncStateChange(null, rewards);
			giveRewards(rewards, collectableRewards);
			afterStateTransition(prevState, null, rewards, 0);
			KiwiGame.gameStage.removeActor(this);
			userAsset.remove();
			return;
		}
		if (activity.isUpgrade()) {
			userAsset.setLevel(level + 1);
		}
		if (activity.isLimitedHarvest()) {
			userAsset.setRegenerateCount(userAsset.getRegenerateCount() + 1);
		}
		userAsset.setPrevAssetState(prevState);
		userAsset.moveToSpecifiedState(nextState);
		syncStateChange(prevState, rewards);
		giveRewards(rewards, collectableRewards);
		TiledAsset stateAsset = nextState.getTiledAsset(getLevel());
		if (stateAsset != null) {
			setAsset(stateAsset);
		}
		transistiontoNewState(prevState, nextState);
		afterStateTransition(prevState, nextState, rewards, 0);
		QuestTask.notifyAction(ActivityTaskType.ASSET_STATE, userAsset.getAsset(), nextState);
		InspectableAssetPopup.show(nextState);
		enterState();
	}

	/**
	 * Sends the state change: a null previous state means the asset was harvested and removed.
	 */
	protected void syncStateChange(AssetState prevState, Map<DbResource.Resource, Integer> resourceDifference) {
		if (prevState == null) {
			ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, this, resourceDifference, true, null);
		} else {
			ServerApi.takeAction(ServerAction.CHANGE_ASSET_STATE, this, resourceDifference, true, null);
		}
	}

	/**
	 * Each reward leaves the actor as a doober that credits the player when it reaches the HUD.
	 */
	protected void giveRewards(Map<DbResource.Resource, Integer> rewards, List<AssetStateRewardCollectable> collectableRewards) {
		for (Map.Entry<DbResource.Resource, Integer> reward : rewards.entrySet()) {
			if (reward.getValue() > 0) {
				Doober.getDoober(reward.getKey().getDooberTextureAsset(), reward.getKey(), reward.getValue(), this);
			}
		}
		if (collectableRewards != null) {
			for (AssetStateRewardCollectable reward : collectableRewards) {
				if (reward.quantity > 0) {
					Doober.getDoober(reward.getCollectable().getDooberTextureAsset(), reward.getCollectable(), reward.quantity, this);
				}
			}
		}
	}

	/**
	 * Called with the state left and the state entered once the asset has moved on.
	 */
	public void transistiontoNewState(AssetState prevState, AssetState state) {
	}

	/**
	 * Called after each state change with the rewards it gave; state is null once the asset was
	 * removed.
	 */
	protected void afterStateTransition(AssetState prevState, AssetState state, Map<DbResource.Resource, Integer> resourcesDifference, int instanceId) {
	}

	/**
	 * The upgrade popup lists these lines among the rewards of the next level.
	 */
	public List<String> getActorSpecificUpgradeRewards() {
		return new ArrayList<String>();
	}

	public void updatePropertiesonServer() {
		ServerApi.saveUserAssetProperties(userAsset);
	}

	// ------------------------------------------------------------------ activity status

	/**
	 * Shows the running activity's countdown, or the callout of the next manual activity, above the
	 * actor; an actor with nothing to show gives its status back.
	 */
	protected void activateActivityStatus() {
		Activity activity = getCurrentActivity();
		boolean countdown = isTransitioning && getActivityDuration() > 0;
		if (activity == null || (!countdown && activity.isAuto())) {
			removeActivityStatus();
			return;
		}
		if (activityStatus == null) {
			activityStatus = ActivityStatus.obtain(this);
		}
		if (countdown) {
			activityStatus.initializeTimer(getActivityDuration());
			activityStatus.updateTimer((int) getElapsedMillis());
		} else {
			showNextActivityCallout();
		}
		activityStatus.attach(this);
	}

	protected void showNextActivityCallout() {
		Activity activity = getCurrentActivity();
		if (activityStatus != null && activity != null) {
			// A post contract has no image of its own to draw over the callout background: its callout image is shown.
			if (activity.equals(Activity.findActivity(Config.ActivityName.POSTCONTRACT))) {
				activityStatus.showCallout(activity.getActionIconTextureAsset("").getAsset().fileName);
			} else {
				activityStatus.showCallout(activity, "");
			}
		}
	}

	public void removeActivityStatus() {
		if (activityStatus != null) {
			activityStatus.free();
			activityStatus = null;
		}
	}

	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
		if (activityStatus != null && activityStatus.visible && (showAlways || (KiwiGame.gameStage.activeModeGroup.visible && !KiwiGame.gameStage.editMode))) {
			activityStatus.draw(batch, parentAlpha);
		}
	}

	// ------------------------------------------------------------------ scene

	@Override
	public void act(float delta) {
		if (!paused) {
			super.act(delta);
		} else {
			beingDrawn = false;
		}
		if (isTransitioning && runsTimers()) {
			long remaining = getRemainingActivityDuration();
			if (activityStatus != null) {
				activityStatus.updateTimer((int) getElapsedMillis());
			}
			if (speedUpPopup != null && speedUpPopup.visible) {
				speedUpPopup.updateTimerValue(remaining);
			}
			if (remaining <= 0) {
				completeStateTransition();
			}
		}
	}

	/**
	 * Activities run on in the player's own town only.
	 */
	protected boolean runsTimers() {
		return !KiwiGame.isNeighborVillage;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		drawOverlay(batch, parentAlpha);
		drawActivityStatus(batch, parentAlpha);
	}

	/**
	 * Draws what subclasses put over the actor's image, below the activity status.
	 */
	protected void drawOverlay(SpriteBatch batch, float parentAlpha) {
	}

	/**
	 * A tap outside edit mode offers to speed up the running activity, or starts the next manual
	 * one.
	 */
	@Override
	public void tap(int count) {
		if (KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage || userAsset == null) {
			return;
		}
		if (isTransitioning) {
			if (getRemainingActivityDuration() > 0) {
				speedUpPopup = new SpeedUpPopup(this);
				PopupGroup.addPopUp(speedUpPopup);
			}
		} else if (!isCurrentActivityAuto()) {
			checkPreConditionsAndStartStateTransition(false);
		}
	}

	private void closeSpeedUpPopup() {
		if (speedUpPopup != null) {
			speedUpPopup.stash(false);
		}
		speedUpPopup = null;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/**
	 * Brings the camera to the actor.
	 */
	public void focus() {
		KiwiGame.gameStage.moveCameraToTileActor(basePrimaryTile);
	}

	/**
	 * Drops the actor from the edit-mode selection.
	 */
	public void unfocus() {
		if (KiwiGame.gameStage.contextSelectedActor == this) {
			KiwiGame.gameStage.removeContextActor();
		}
	}

	@Override
	public float distanceFrom(TileActor targetTile) {
		return basePrimaryTile == null ? Float.MAX_VALUE : basePrimaryTile.distanceFrom(targetTile);
	}

	@Override
	public void doHelperAction(HelperActor helper) {
		doHelperAction(helper, false);
	}

	/**
	 * Sends the helper to the tile in front of the actor, or puts it there at once.
	 */
	public void doHelperAction(HelperActor helper, boolean teleport) {
		TileActor target = getHelperTile();
		if (teleport || target == null) {
			helper.placeOn(target != null ? target : basePrimaryTile);
			Helper.helperReached(helper);
		} else {
			helper.walkToTarget(target);
		}
	}

	/**
	 * The walkable tile next to the actor's front corner, if there is one.
	 */
	protected TileActor getHelperTile() {
		if (basePrimaryTile == null) {
			return null;
		}
		TileActor[] candidates = { basePrimaryTile.getPrevTileActorOnYAxis(), basePrimaryTile.getPrevTileActorOnXAxis(),
				basePrimaryTile.getNextTileActorByHops(getTilesX(), 0), basePrimaryTile.getNextTileActorByHops(0, getTilesY()) };
		for (TileActor tile : candidates) {
			if (tile != null && tile.isWalkable()) {
				return tile;
			}
		}
		return null;
	}

	/**
	 * The helper has arrived and works until the activity ends.
	 */
	@Override
	public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> resourceDifference) {
		helper.startWorking(this);
		ServerApi.takeAction(ServerAction.HELPER_ACT, helper, this, null, true);
	}

	/**
	 * Leaves the town: the tiles it held are freed.
	 */
	@Override
	public void remove() {
		clearBaseTiles();
		super.remove();
	}

	@Override
	public void delete() {
		isTransitioning = false;
		removeActivityStatus();
		closeSpeedUpPopup();
		Helper.freeAssignedHelper(this);
		if (userAsset != null && userAsset.associatedActor == this) {
			userAsset.associatedActor = null;
		}
		remove();
	}
}
