/*
 * Maps a quest_rewards row, an amount of a resource tied to a quest by quest_id;
 * Quest.questCompleted adds these amounts per resource into the difference it sends.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A resource a quest gives when completed.
 */
@DatabaseTable(tableName = "quest_rewards")
public class QuestReward extends VerifiableDaoEnabled<QuestReward, Integer> {

	@DatabaseField(id = true)
	public int id;
	@DatabaseField(columnName = Quest.QUEST_COLUMN)
	public String questId;
	@DatabaseField(columnName = "resource_id")
	public String resourceId;
	@DatabaseField
	public int quantity;

	public DbResource.Resource getResource() {
		return DbResource.findByResourceId(resourceId);
	}

	@Override
	public String getMD5HashString() {
		// The text checked for verification: all four fields joined with no separator.
		return "" + id + questId + resourceId + quantity;
	}
}
