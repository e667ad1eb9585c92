package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.UserAsset;

/**
 * An actor that runs contracts: its manual activities are contracts, of which the player may run
 * GameParameter.maxResourceContract at a time.
 */
public class ContractActor extends AnimationActor {

	public ContractActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
	}

	/**
	 * A contract waits to be started and the number of running contracts is below the limit.
	 */
	public boolean canContract() {
		if (isTransitioning || getCurrentActivity() == null || isCurrentActivityAuto()) {
			return false;
		}
		int running = 0;
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (actor instanceof ContractActor && actor.isTransitioning && !actor.isCurrentActivityAuto()) {
				running++;
			}
		}
		return running < GameParameter.maxResourceContract;
	}

	/**
	 * Starts the actor's contract; collectables it still needs are asked for by the complete-asset
	 * popup.
	 */
	public void checkAndAddContractPopUp(ContractActor actor) {
		actor.checkPreConditionsAndStartStateTransition(true);
	}

	@Override
	protected JamPopup.JamPopupSource getJamPopupSource() {
		return JamPopup.JamPopupSource.CONTRACT_PURCHASE;
	}
}
