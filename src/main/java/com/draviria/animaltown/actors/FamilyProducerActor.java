/*
 * Spawns citizen families from a building as it levels up. Each level maps through AssetHelper to
 * an AssetFamily, whose citizens come from FamilyCitizen. When state transitions are initialized,
 * unlockFamilyTillCurrentLevel places the families of levels already reached on random free land
 * tiles. After a transition whose previous state leads into the family-unlocking activity, the
 * current level's family appears on this building's tile and a NewFamilyPopUp is scheduled. A tap
 * while idle opens an upgrade popup or a limit popup.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetFamily;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FamilyCitizen;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.NewFamilyPopUp;
import com.draviria.animaltown.ui.popups.UpgradeLimitReachedPopUp;
import com.draviria.animaltown.user.UserAsset;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FamilyProducerActor extends AnimationActor{
	
	@Override
	public List<String> getActorSpecificUpgradeRewards() {
		// The list holds "+New Citizens" only when level + 1 has a family with at least one
		// citizen; otherwise it is empty.
		List<String> rewardMessages = new ArrayList<String>();
		AssetFamily nextAssetFamily = AssetHelper.getAssetFamily(this.userAsset.getAsset(), this.getLevel() + 1);
		if(nextAssetFamily != null){
			String nextFamilyId = nextAssetFamily.getFamilyId(); 
			ArrayList<Citizen> nextFamily = FamilyCitizen.getCitizens(nextFamilyId);
			if (!nextFamily.isEmpty()){
				rewardMessages.add("+New Citizens");
			}
		}
		return rewardMessages;
	}
	

	@Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

	public FamilyProducerActor(String name, TiledAsset asset, TiledAsset fallbackAsset,
			UserAsset uAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
	}
	
	/**
	 * to initialize all the state transitions for this userAsset
	 */
	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();
		// Re-places the citizens of levels already reached every time the transitions are set up.
		unlockFamilyTillCurrentLevel();
	}
	
	/**
	 * Produces the family of the current level when the family unlocking activity follows the previous state
	 * @param prevState
	 * @param currentState
	 */
	@Override
	protected void afterStateTransition(AssetState prevState, AssetState currentState,
			Map<DbResource.Resource, Integer> rewards, int coinsRewards) {
		
		super.afterStateTransition(prevState, currentState, rewards, coinsRewards);
		Activity familyUnlockingActivity = Activity.findActivity(Config.FAMILY_UNLOCKING_ACTIVITY);
		if(familyUnlockingActivity.isNextActivity(prevState)){
			// Uses userAsset.getLevel() as it stands, not level + 1 as
			// getActorSpecificUpgradeRewards does.
			AssetFamily nextAssetFamily = AssetHelper.getAssetFamily(this.userAsset.getAsset(), this.userAsset.getLevel() );
			if(nextAssetFamily != null){
				String nextFamilyId = nextAssetFamily.getFamilyId(); 
				ArrayList<Citizen> nextFamily = FamilyCitizen.getCitizens(nextFamilyId);
				// The popup is scheduled only when every citizen initialized, and it is delayed by
				// NEW_FAMILY_POPUP_DELAY from now.
				if (produceFamily(nextFamily, true)){
					ArrayList<Object> args = new ArrayList<Object>();
					args.add(nextAssetFamily.getFamily());
					PopupGroup.getInstance().schedulePopUp(NewFamilyPopUp.class, args, System.currentTimeMillis() + Config.NEW_FAMILY_POPUP_DELAY);
				}
			}
		}
	}
	
	@Override
	public void tap(int tapsCount) {
		// The upgrade path needs edit mode off and a state id of "idle", compared without regard
		// to case; every other case uses the default tap handling.
		boolean enableUpgrade = !KiwiGame.gameStage.editMode && userAsset.getState().state.equalsIgnoreCase("idle");
		if (enableUpgrade) {
			if(isUpgradable(false)){
				UpgradeableActor.showUpgradePopUp(this);
			}
			else{
				ArrayList<Object> args = new ArrayList<Object>();
				args.add(userAsset.getAsset());
				// Scheduled at the current time, so this popup has no delay.
				PopupGroup.getInstance().schedulePopUp(UpgradeLimitReachedPopUp.class, args, System.currentTimeMillis());
			}
		}
		else{
			super.tap(tapsCount);
		}
	}
	
	public void unlockFamilyTillCurrentLevel(){
		AssetState familyProducerState = this.userAsset.getAsset().getStateFromActivity(Config.FAMILY_UNLOCKING_ACTIVITY);
		AssetState userAssetCurrentState = this.userAsset.getState();
		int userAssetLevel = this.userAsset.getLevel();
		
		// While the actor is in the family-unlocking state itself, the loop stops one level short.
		// For example, at level 3 in that state only levels 1 and 2 are placed, while in a later
		// state levels 1 to 3 are placed.
		if(userAssetCurrentState.equals(familyProducerState)){
			userAssetLevel -= 1;
		}
		// Families are restored only past that state or during an upgrade activity; otherwise
		// nothing is placed.
		if(userAssetCurrentState.isAfter(familyProducerState, true) || this.userAsset.getState().getActivity().isUpgrade()){
			for (int level = 1; level <= userAssetLevel; ++level){
				AssetFamily nextAssetFamily = AssetHelper.getAssetFamily(this.userAsset.getAsset(), level);
				if(nextAssetFamily != null){
					String nextFamilyId = nextAssetFamily.getFamilyId(); 
					ArrayList<Citizen> nextFamily = FamilyCitizen.getCitizens(nextFamilyId);
					produceFamily(nextFamily, false);
				}
			}
		}
	}
	/**
	 * produce family when this famility producer is upgraded
	 * @param nextFamily
	 */
	private boolean produceFamily(ArrayList<Citizen> nextFamily, boolean firstTime) {
		
		// Each citizen is refreshed from the database first. An SQLException is only printed, and
		// the citizen is still initialized.
		for(Citizen citizen : nextFamily){
			try {
				citizen.refresh();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			CitizenActor citizenActor = citizen.initialize(this, this.getBasePrimaryTile());
			// A null actor stops the loop and returns false. Citizens placed before it stay where
			// they are.
			if(citizenActor == null ){
				return false;
			}
			// New families start on the building's tile and restored ones on a random free land
			// tile. Both kinds then walk.
			if(firstTime){
				citizenActor.placeOn(this.getBasePrimaryTile());
			}
			else{
				citizenActor.placeOn(TileActor.getRandomFreeTile(TileActor.TileType.LAND));
			}
			citizenActor.setState(ActionActor.ActionActorState.WALKING);
		}
		return true;
	}
}
