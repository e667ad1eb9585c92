/*
 * Maps a quest_special_rewards row; on completion Quest looks up itemId as a collectable and, when
 * one is found, adds quantity of it to the player.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A collectable a quest gives when completed.
 */
@DatabaseTable(tableName = "quest_special_rewards")
public class QuestSpecialReward {

	@DatabaseField(id = true)
	public int id;
	@DatabaseField(columnName = Quest.QUEST_COLUMN)
	public String questId;
	@DatabaseField(columnName = "item_id")
	public String itemId;
	@DatabaseField
	public int quantity;
}
