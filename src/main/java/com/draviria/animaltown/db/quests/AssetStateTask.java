package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * A task counting assets that reach a state (its action: the asset state id). An expansion task
 * has its state put first in line among the assets that expansions bring.
 */
public class AssetStateTask extends ActivityTask {

	public AssetState getAction() {
		return AssetHelper.getAssetState(Integer.parseInt(questTask.action));
	}

	@Override
	protected void activate() {
		if (questTask.getActivityTaskType() == ActivityTaskType.EXPANSION) {
			ExpansionHandler.prioritize(getAction(), questTask.requiredQuantity - questTask.currentQuantity, 0);
		}
	}

	@Override
	protected void onProgress() {
		if (questTask.getActivityTaskType() == ActivityTaskType.EXPANSION) {
			ExpansionHandler.deprioritize(getAction(), 1);
		}
	}
}
