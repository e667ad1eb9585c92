package com.draviria.animaltown.db.quests;

/**
 * Where a quest stands for the player. A special quest that ran out of its time is USER_EXPIRED;
 * a quest of a content bundle that ended is READY_FOR_ACTUAL_EXPIRY.
 */
public enum QuestStatus {
	NOT_ACTIVATED, ACTIVATED, FORCE_ACTIVATED, USER_EXPIRED, READY_FOR_ACTUAL_EXPIRY, COMPLETED
}
