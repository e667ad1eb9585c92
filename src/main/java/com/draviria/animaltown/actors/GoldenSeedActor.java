/*
 * Grants a golden seed reward after each harvest: when the finished transition came out of a
 * harvest activity, one reward is drawn by probability from the featured rewards tagged golden
 * seed. It is credited to the user either as a resource through the server or as a collectable,
 * and shown in a popup. The tagged rewards and their model are built once and shared by all
 * instances until disposeOnFinish clears them.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GoldenSeedRewardPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The golden seed crop. Each harvest grows into one reward drawn from the golden seed feature
 * rewards by their probabilities, shown in the golden seed reward popup.
 */
public class GoldenSeedActor extends DraggableActor {

	private static final String GOLDEN_SEED_FEATURE = "golden_seed";

	private static List<FeatureReward> rewards;
	private static DistributedProbabilityModel rewardModel;

	public GoldenSeedActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
	}

	@Override
	protected void afterStateTransition(AssetState prevState, AssetState state, Map<DbResource.Resource, Integer> resourcesDifference, int instanceId) {
		super.afterStateTransition(prevState, state, resourcesDifference, instanceId);
		// The check is on the state being left, since its activity is the harvest that just ended.
		if (prevState.getActivity().isHarvest()) {
			giveGoldenSeedReward();
		}
	}

	private void giveGoldenSeedReward() {
		if (rewards == null) {
			rewards = new ArrayList<FeatureReward>();
			// Probabilities are added in step with rewards, so an index drawn from the model picks
			// the matching reward.
			List<Float> probabilities = new ArrayList<Float>();
			for (FeatureReward reward : AssetHelper.getFeaturedRewards()) {
				if (reward.featureType.contains(GOLDEN_SEED_FEATURE)) {
					rewards.add(reward);
					probabilities.add(reward.probability);
				}
			}
			rewardModel = new DistributedProbabilityModel(probabilities, true);
		}
		// With no tagged rewards the model is still built, but nothing is drawn or shown.
		if (rewards.isEmpty()) {
			return;
		}
		int index = rewardModel.getNextIndex();
		// A negative index falls back to the first reward.
		FeatureReward reward = rewards.get(index < 0 ? 0 : index);
		IGameItem item;
		// Any reward type other than resource, in any letter case, is looked up as a collectable.
		if (reward.rewardType.equalsIgnoreCase("resource")) {
			DbResource resource = DbResource.findById(reward.reward);
			Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
			resourceDifference.put(resource.getResource(), reward.quantity);
			ServerApi.takeAction(ServerAction.COLLECT_RESOURCE, this, resourceDifference, true, null);
			User.updateResourceCount(resourceDifference);
			item = resource;
		} else {
			Collectable collectable = Collectable.findById(reward.reward);
			User.addCollectableCount(collectable, reward.quantity, null, null);
			item = collectable;
		}
		PopupGroup.addPopUp(new GoldenSeedRewardPopup(item, reward.quantity, WidgetId.GOLDEN_SEED_REWARD_POPUP));
	}

	public static void disposeOnFinish() {
		rewards = null;
		rewardModel = null;
	}
}
