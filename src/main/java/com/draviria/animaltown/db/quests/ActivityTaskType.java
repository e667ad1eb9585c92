/*
 * Lists the kinds of quest tasks and builds the ActivityTask that checks actions for each kind.
 * getName gives the lower-case form of a kind.
 */
package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

/**
 * The kinds of quest tasks, each counted by QuestTask.notifyAction calls of its kind.
 */
public enum ActivityTaskType {
	ASSET_STATE, ASSET_ACTIVITY, SPEED_UP, EXPANSION, EXPLORATION_TASK, GAME_EVENT, SOCIAL_ACTIVITY, WIDGET_ACTIVITY, ASSET_INSPECT, GUIDED;

	public String getName() {
		return Utility.toLowerCase(name());
	}

	ActivityTask createActivityTask(QuestTask questTask) {
		switch (this) {
		case ASSET_STATE:
		// State, expansion and exploration tasks share one checker type.
		case EXPANSION:
		case EXPLORATION_TASK:
			return new AssetStateTask();
		case GAME_EVENT:
			return new GameEventTask();
		case SOCIAL_ACTIVITY:
			return new SocialActivityTask();
		case ASSET_INSPECT:
			// The task's action is parsed as an integer task_id. A non-numeric action throws
			// NumberFormatException. The result is the stored AssetInspectTask row itself, not a
			// new object.
			return AssetHelper.getInstance(AssetInspectTask.class, Integer.parseInt(questTask.action));
		case GUIDED:
			return new GuidedTask();
		// ASSET_ACTIVITY, SPEED_UP and WIDGET_ACTIVITY use the plain target-and-action match.
		default:
			return new ActivityTask();
		}
	}
}
