package com.draviria.animaltown.db.quests;

/**
 * The row showing a quest task's progress.
 */
public interface IQuestTaskUI {
	void updateTaskQuantity(int count);
}
