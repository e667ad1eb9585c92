package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

/**
 * What a quest task waits for: an action on a target. The target is an asset or asset category
 * id (an asset then counts by its own id or its category's), or a name such as GameEventTask.TARGET;
 * the action is an asset state id, an activity id or a lower-case name such as "click". An empty
 * target or action takes any.
 */
public class ActivityTask {

	protected QuestTask questTask;

	public String getTargetId() {
		return questTask.target;
	}

	public Object getTarget() {
		Asset asset = AssetHelper.getAsset(getTargetId());
		if (asset != null) {
			return asset;
		}
		AssetCategory category = AssetHelper.getAssetCategory(getTargetId());
		return category != null ? category : getTargetId();
	}

	protected boolean matches(Object target, Object action) {
		return matches(getTargetId(), target) && matches(questTask.action, action);
	}

	private static boolean matches(String expected, Object given) {
		if (expected == null || expected.equals("")) {
			return true;
		}
		if (given instanceof Asset && ((Asset) given).assetCategory != null && expected.equals(((Asset) given).assetCategory.id)) {
			return true;
		}
		return expected.equals(idOf(given));
	}

	private static String idOf(Object item) {
		if (item instanceof Asset) {
			return ((Asset) item).id;
		} else if (item instanceof AssetState) {
			return String.valueOf(((AssetState) item).id);
		} else if (item instanceof Activity) {
			return ((Activity) item).id;
		} else if (item instanceof Enum) {
			return Utility.toLowerCase(((Enum<?>) item).name());
		}
		return String.valueOf(item);
	}

	/**
	 * Called when the task starts to count.
	 */
	protected void activate() {
	}

	/**
	 * Called for each action counted.
	 */
	protected void onProgress() {
	}
}
