package com.draviria.animaltown.db.quests;

/**
 * A GAME_EVENT task: its action is the event counted, for example "critter_collected".
 */
public class GameEventTask extends ActivityTask {
	public static final String TARGET = "game_event";
}
