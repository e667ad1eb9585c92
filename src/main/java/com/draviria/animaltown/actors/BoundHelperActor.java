package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.NewAnimalHelperPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.Map;

/**
 * A helper bought from the market that is still tied up on the map. Once its states are done it is
 * untangled: the asset goes and a free helper of the same id walks off from its place.
 */
public class BoundHelperActor extends AnimationActor {

	public BoundHelperActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
	}

	@Override
	protected boolean needsHelper() {
		return false;
	}

	@Override
	protected void afterStateTransition(AssetState prevState, AssetState state, Map<DbResource.Resource, Integer> resourcesDifference, int instanceId) {
		super.afterStateTransition(prevState, state, resourcesDifference, instanceId);
		if (state != null) {
			return;
		}
		Helper helper = AssetHelper.getHelper(userAsset.getAsset().id);
		HelperActor helperActor = helper == null ? null : helper.initialize(getBasePrimaryTile(), false);
		if (helperActor != null) {
			ServerApi.takeAction(ServerAction.HELPER_ADD, helperActor, (PlaceableActor) null, null, true);
			PopupGroup.addPopUp(new NewAnimalHelperPopup(helper));
		}
	}
}
