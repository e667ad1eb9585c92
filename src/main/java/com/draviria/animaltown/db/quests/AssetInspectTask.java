package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;

/**
 * The story told about an asset once it reaches its last state. An ASSET_INSPECT quest task names
 * its task_id as action and counts when the story is read.
 */
@DatabaseTable(tableName = "asset_inspect_tasks")
public class AssetInspectTask extends ActivityTask {

	@DatabaseField(id = true, columnName = "task_id")
	public int taskId;
	@DatabaseField(columnName = "asset_id")
	public String assetId;
	/** Told over a full-screen picture of the asset. */
	@DatabaseField(columnName = "has_image")
	public boolean hasImage;
	@DatabaseField
	public String narrator;
	@DatabaseField(columnName = "narration_title")
	public String narrationTitle;
	@DatabaseField(columnName = "narration_text")
	public String narrationText;

	public int getTaskId() {
		return taskId;
	}

	@Override
	public String getTargetId() {
		return assetId;
	}

	@Override
	public Asset getTarget() {
		return AssetHelper.getAsset(assetId);
	}

	@Override
	protected boolean matches(Object target, Object action) {
		return target instanceof Asset && assetId.equals(((Asset) target).id);
	}

	@Override
	protected void activate() {
		InspectableAssetPopup.add(this);
		InspectableAssetPopup.convertMessageMaptoString();
	}

	/**
	 * The story of the asset was read.
	 */
	public static void notifyAction(Asset asset) {
		QuestTask.notifyAction(ActivityTaskType.ASSET_INSPECT, asset, null);
	}
}
