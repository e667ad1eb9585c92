package com.draviria.animaltown;

import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The drawing order (zOrder) of the objects on the iso map. An object further back (larger iso x
 * and y) is drawn before the ones in front of it: for each placed object the map keeps the objects
 * behind it, and a topological sort of the map gives even zOrders; a moving actor goes on the odd
 * place right in front of the last object behind it.
 */
public class IsometricRenderer {
	private static final Map<PlaceableActor, Set<PlaceableActor>> behindMap = new HashMap<PlaceableActor, Set<PlaceableActor>>();

	/** Takes the object's place into the map; with updateOrder the town is sorted again. */
	public static void updateDependencyMap(PlaceableActor actor, int pass, boolean updateOrder) {
		for (Set<PlaceableActor> behind : behindMap.values()) {
			behind.remove(actor);
		}
		Set<PlaceableActor> behindActor = new HashSet<PlaceableActor>();
		if (actor.getBasePrimaryTile() != null) {
			for (Map.Entry<PlaceableActor, Set<PlaceableActor>> entry : behindMap.entrySet()) {
				PlaceableActor other = entry.getKey();
				if (other == actor || other.getBasePrimaryTile() == null) {
					continue;
				}
				if (isBehind(other, actor)) {
					behindActor.add(other);
				} else {
					entry.getValue().add(actor);
				}
			}
		}
		behindMap.put(actor, behindActor);
		if (updateOrder && KiwiGame.gameStage != null) {
			KiwiGame.gameStage.reOrderAssetList();
		}
	}

	public static void updateZOrderForActionActor(ActionActor actor, int pass, boolean updateOrder) {
		int zOrder = -1;
		if (actor.getBasePrimaryTile() != null) {
			for (PlaceableActor other : behindMap.keySet()) {
				if (other.getBasePrimaryTile() != null && isBehind(other, actor)) {
					zOrder = Math.max(zOrder, other.zOrder + 1);
				}
			}
		}
		actor.zOrder = zOrder;
		if (updateOrder && KiwiGame.gameStage != null) {
			KiwiGame.gameStage.objectGroupSortChild(actor);
		}
	}

	/** Builds the map anew from every placed object of the town. */
	public static void startDiamondScan() {
		behindMap.clear();
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (!(actor instanceof ActionActor)) {
				updateDependencyMap(actor, 3, false);
			}
		}
	}

	/** Objects gone from the town leave the map; the others get their zOrder, back to front. */
	public static List<PlaceableActor> getSortedListFromDependencyMap() {
		List<PlaceableActor> remaining = new ArrayList<PlaceableActor>();
		for (PlaceableActor actor : behindMap.keySet()) {
			if (actor.parent == null || !actor.visible || actor.getBasePrimaryTile() == null) {
				for (Set<PlaceableActor> behind : behindMap.values()) {
					behind.remove(actor);
				}
			} else {
				remaining.add(actor);
			}
		}
		behindMap.keySet().retainAll(remaining);
		List<PlaceableActor> sorted = new ArrayList<PlaceableActor>();
		Set<PlaceableActor> done = new HashSet<PlaceableActor>();
		while (!remaining.isEmpty()) {
			PlaceableActor next = null;
			for (PlaceableActor actor : remaining) {
				if (done.containsAll(behindMap.get(actor))) {
					next = actor;
					break;
				}
			}
			if (next == null) {
				next = remaining.get(0);
				for (PlaceableActor actor : remaining) {
					if (depth(actor) > depth(next)) {
						next = actor;
					}
				}
			}
			remaining.remove(next);
			done.add(next);
			next.zOrder = 2 * sorted.size();
			sorted.add(next);
		}
		return sorted;
	}

	/**
	 * Whether a lies behind b: wholly beyond b along x or y and b not beyond a; objects side by side
	 * go by the depth of their middles.
	 */
	private static boolean isBehind(PlaceableActor a, PlaceableActor b) {
		boolean aBeyond = minX(a) > maxX(b) || minY(a) > maxY(b);
		boolean bBeyond = minX(b) > maxX(a) || minY(b) > maxY(a);
		return aBeyond != bBeyond ? aBeyond : depth(a) > depth(b);
	}

	private static float depth(PlaceableActor actor) {
		return (minX(actor) + maxX(actor) + minY(actor) + maxY(actor)) / 2f;
	}

	private static int minX(PlaceableActor actor) {
		return actor.getBasePrimaryTile().isoX;
	}

	private static int minY(PlaceableActor actor) {
		return actor.getBasePrimaryTile().isoY;
	}

	private static int maxX(PlaceableActor actor) {
		return minX(actor) + Math.max(1, actor.getTilesX()) - 1;
	}

	private static int maxY(PlaceableActor actor) {
		return minY(actor) + Math.max(1, actor.getTilesY()) - 1;
	}

	public static void disposeOnFinish() {
		behindMap.clear();
	}

	public static void disposeOnSocialVisiting() {
		behindMap.clear();
	}
}
