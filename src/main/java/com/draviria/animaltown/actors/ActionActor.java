package com.draviria.animaltown.actors;

import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.user.UserAsset;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * An actor that walks over the tiles: it steps from tile to tile towards its target, playing the
 * sprite animation of what it is doing, and does not hold the tiles it stands on.
 */
public abstract class ActionActor extends PlaceableActor {

	public enum ActionActorState {
		IDLE, WALKING, WORKING, RESUMED
	}

	public enum ActionType {
		IDLE, WALK, WORK;

		public static ActionType valueOf(ActionActorState state) {
			switch (state) {
			case WALKING:
				return WALK;
			case WORKING:
				return WORK;
			default:
				return IDLE;
			}
		}
	}

	public enum WalkDirection {
		UPLEFT, UPRIGHT, DOWNRIGHT, DOWNLEFT
	}

	private static final int MAX_PATH_SEARCH = 2500;

	protected ActionActorState currentState;
	/**
	 * Taken up on the next act; the constructors leave the default state here because subclass
	 * fields are not set up yet.
	 */
	private volatile ActionActorState pendingState;

	protected TileActor targetTile;
	protected LinkedList<TileActor> path = new LinkedList<TileActor>();
	private TileActor stepTile, pendingStep;
	private float stepFromX, stepFromY, stepTime, stepDuration;

	public ActionActor(String name, SpriteAsset asset, SpriteAsset fallbackAsset, TileActor baseTile, TileActor.TileType tileType, boolean flip) {
		super(name, asset, fallbackAsset, (UserAsset) null, flip);
		this.tileType = tileType;
		canTransition = false;
		placeOn(baseTile);
		asyncSetState(getDefaultState());
	}

	public ActionActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, flip);
		canTransition = false;
		placeOn(baseTile);
		asyncSetState(getDefaultState());
	}

	protected ActionActorState getDefaultState() {
		return ActionActorState.IDLE;
	}

	/**
	 * Tiles per second.
	 */
	protected abstract float getWalkSpeed();

	protected abstract SpriteAnimation getSpriteAnimation(ActionType action);

	/**
	 * The next tile of the path to the target, or null when there is none.
	 */
	protected TileActor getNextTile() {
		return path.poll();
	}

	/**
	 * Walks the shortest way over tiles this actor can walk on; when there is none the actor is put
	 * on the target at once.
	 */
	public void walkToTarget(TileActor target) {
		path = findPath(getBasePrimaryTile(), target);
		if (path == null) {
			path = new LinkedList<TileActor>();
			placeOn(target);
			destinationReached();
			return;
		}
		checkAndSetTarget(target);
	}

	/**
	 * Breadth-first search over the four neighbours of each tile, within MAX_PATH_SEARCH tiles; the
	 * target itself may be occupied.
	 */
	protected LinkedList<TileActor> findPath(TileActor from, TileActor to) {
		if (from == null || to == null) {
			return null;
		}
		Map<TileActor, TileActor> cameFrom = new HashMap<TileActor, TileActor>();
		LinkedList<TileActor> open = new LinkedList<TileActor>();
		cameFrom.put(from, from);
		open.add(from);
		while (!open.isEmpty() && cameFrom.size() < MAX_PATH_SEARCH) {
			TileActor tile = open.poll();
			if (tile.equals(to)) {
				LinkedList<TileActor> result = new LinkedList<TileActor>();
				for (TileActor t = tile; t != from; t = cameFrom.get(t)) {
					result.addFirst(t);
				}
				return result;
			}
			TileActor[] neighbours = { tile.getNextTileActorOnXAxis(), tile.getNextTileActorOnYAxis(), tile.getPrevTileActorOnXAxis(), tile.getPrevTileActorOnYAxis() };
			for (TileActor next : neighbours) {
				if (next != null && !cameFrom.containsKey(next) && (next.equals(to) || canMoveToNextTile(next))) {
					cameFrom.put(next, tile);
					open.add(next);
				}
			}
		}
		return null;
	}

	/**
	 * Puts the actor on the tile; it stands among the tile's action actors.
	 */
	public void placeOn(TileActor atActor) {
		if (atActor == null) {
			return;
		}
		if (lastBasePrimaryTile != null) {
			lastBasePrimaryTile.getActionActorsList().remove(this);
			if (lastBasePrimaryTile.placedAnimationActor == this) {
				lastBasePrimaryTile.placedAnimationActor = null;
			}
		}
		atActor.getActionActorsList().add(this);
		atActor.move(this);
		lastBasePrimaryTile = setBasePrimaryTile(atActor);
	}

	public boolean isWalking() {
		return currentState == ActionActorState.WALKING;
	}

	/**
	 * Changes the state on the next act, so it may be called from any thread.
	 */
	public synchronized void asyncSetState(ActionActorState state) {
		pendingState = state;
	}

	protected void setState(ActionActorState state) {
		pendingState = null;
		currentState = state;
		SpriteAnimation animation = getSpriteAnimation(ActionType.valueOf(state));
		if (animation != null) {
			SpriteAsset sprite = animation.getAsset(true);
			if (sprite != null) {
				setAsset(sprite);
			}
		}
		if (state != ActionActorState.WALKING) {
			stepTile = null;
		}
	}

	/**
	 * Walks to the tile when it is not where the actor stands.
	 */
	protected void checkAndSetTarget(TileActor target) {
		if (target == null || target == getBasePrimaryTile()) {
			destinationReached();
			return;
		}
		targetTile = target;
		TileActor from = getBasePrimaryTile();
		pendingStep = from != null && Math.abs(target.isoX - from.isoX) + Math.abs(target.isoY - from.isoY) == 1 ? target : null;
		if (!isWalking()) {
			setState(ActionActorState.WALKING);
		}
		stepTile = null;
	}

	protected void nextTileUnavailable() {
		asyncSetState(ActionActorState.IDLE);
	}

	/**
	 * Called when the way through parentTile is blocked at atActor.
	 */
	protected void resetPath(TileActor parentTile, TileActor atActor) {
		if (targetTile != null) {
			LinkedList<TileActor> newPath = findPath(parentTile, targetTile);
			if (newPath != null) {
				path = newPath;
			} else {
				path.clear();
			}
		}
	}

	protected boolean canMoveToNextTile(TileActor nextTileActor) {
		return nextTileActor != null && nextTileActor.isWalkable(this);
	}

	protected abstract void destinationReached();

	@Override
	public void act(float delta) {
		if (pendingState != null) {
			synchronized (this) {
				ActionActorState state = pendingState;
				pendingState = null;
				setState(state);
			}
		}
		super.act(delta);
		if (paused || parent == null || !isWalking() || targetTile == null) {
			return;
		}
		if (stepTile == null) {
			TileActor next = pendingStep != null ? pendingStep : getNextTile();
			pendingStep = null;
			if (next != targetTile && !canMoveToNextTile(next)) {
				resetPath(getBasePrimaryTile(), next);
				next = getNextTile();
				if (next != targetTile && !canMoveToNextTile(next)) {
					nextTileUnavailable();
					return;
				}
			}
			startStep(next);
		}
		stepTime += delta;
		float progress = Math.min(1f, stepTime / stepDuration);
		float toX = stepTile.x - (width / 2 - stepTile.width / 2);
		x = stepFromX + (toX - stepFromX) * progress;
		y = stepFromY + (stepTile.y - stepFromY) * progress;
		if (progress >= 1f) {
			TileActor reached = stepTile;
			stepTile = null;
			placeOn(reached);
			IsometricRenderer.updateZOrderForActionActor(this, 3, true);
			if (reached == targetTile) {
				targetTile = null;
				destinationReached();
			}
		}
	}

	private void startStep(TileActor next) {
		stepTile = next;
		stepFromX = x;
		stepFromY = y;
		stepTime = 0;
		TileActor from = getBasePrimaryTile();
		stepDuration = Math.max(0.05f, (from == null ? 1 : next.distanceFrom(from)) / Math.max(0.01f, getWalkSpeed()));
		if (from != null) {
			flipped = next.isoX - from.isoX < 0 || next.isoY - from.isoY > 0;
		}
	}

	/**
	 * Only an actor allowed to change state reacts: one without a user asset is collected and
	 * disappears.
	 */
	@Override
	public void tap(int count) {
		if (!canTransition) {
			return;
		}
		if (userAsset != null) {
			super.tap(count);
		} else {
			KiwiGame.gameStage.removeActor(this);
		}
	}

	/**
	 * In front of what stands on the same diagonal as the tile it walks on.
	 */
	@Override
	public int getComputedZOrder() {
		return super.getComputedZOrder() + 1;
	}

	@Override
	public void delete() {
		if (lastBasePrimaryTile != null) {
			lastBasePrimaryTile.getActionActorsList().remove(this);
		}
		super.delete();
	}
}
