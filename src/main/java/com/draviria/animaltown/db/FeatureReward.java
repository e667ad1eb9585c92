package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A prize of a feature such as the daily bonus wheel: quantity of a resource or collectable, with
 * its chance among the feature's prizes.
 */
@DatabaseTable(tableName = "feature_rewards")
public class FeatureReward extends VerifiableDaoEnabled<FeatureReward, Integer> {

	public static final String ID_COLUMN = "id";

	@DatabaseField(id = true, columnName = ID_COLUMN)
	public int id;
	/** For example "daily_bonus". */
	@DatabaseField(columnName = "feature_type")
	public String featureType;
	/** "resource" or "collectable". */
	@DatabaseField(columnName = "reward_type")
	public String rewardType;
	/** The resource or collectable id. */
	@DatabaseField
	public String reward;
	@DatabaseField
	public int quantity;
	@DatabaseField
	public float probability;
	@DatabaseField
	public String imagename;

	@Override
	public String getMD5HashString() {
		return "" + id + featureType + reward + quantity;
	}
}
