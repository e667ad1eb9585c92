/*
 * After each state change it refreshes the count of regenerations left on the activity callout.
 * That count is the asset's maximum minus the regenerations this user asset has used.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.UserAsset;

import java.util.Map;

/**
 * A contract actor that generates resources a limited number of times; the count left shows on its
 * callout.
 */
public class ResourceGeneratorActor extends ContractActor {

	public ResourceGeneratorActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
	}

	@Override
	protected void afterStateTransition(AssetState prevState, AssetState state, Map<DbResource.Resource, Integer> resourcesDifference, int instanceId) {
		super.afterStateTransition(prevState, state, resourcesDifference, instanceId);
		// Only assets with a positive maximum show a count: with a maximum of 5 and 2 used, the
		// callout shows 3. A missing status widget or a null state is skipped.
		int max = userAsset.getAsset().maxRegenerateCount;
		if (activityStatus != null && state != null && max > 0) {
			activityStatus.setRegenerateCount(max - userAsset.getRegenerateCount());
		}
	}
}
