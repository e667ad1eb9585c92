/*
 * Spawns the citizens of a finished building: on entering its last state while placed, it creates
 * one walker per citizen of its asset family at its level, sets each on the building's base tile
 * and starts it wandering, and removes them from the stage when the building is deleted.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetFamily;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.FamilyCitizen;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * A building whose family of citizens comes out to stroll through the town once it is finished.
 */
public class CitizenProducerActor extends AnimationActor {

	private final List<CitizenActor> citizens = new ArrayList<CitizenActor>();

	public CitizenProducerActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
	}

	@Override
	protected void enterState() {
		super.enterState();
		// The empty-list check means a later state entry does not spawn a second family.
		if (citizens.isEmpty() && userAsset.getState().isLastState() && getBasePrimaryTile() != null) {
			produceCitizens();
		}
	}

	protected void produceCitizens() {
		AssetFamily family = AssetHelper.getAssetFamily(userAsset.getAsset(), getLevel());
		if (family == null) {
			return;
		}
		for (Citizen citizen : FamilyCitizen.getCitizens(family.getFamilyId())) {
			CitizenActor citizenActor = citizen.initialize(this, getBasePrimaryTile());
			if (citizenActor != null) {
				citizens.add(citizenActor);
				citizenActor.placeOn(getBasePrimaryTile());
				citizenActor.setState(ActionActor.ActionActorState.WALKING);
			}
		}
	}

	@Override
	public void delete() {
		for (CitizenActor citizen : citizens) {
			KiwiGame.gameStage.removeActor(citizen);
		}
		// Cleared before the superclass delete so the list no longer holds the removed walkers.
		citizens.clear();
		super.delete();
	}
}
