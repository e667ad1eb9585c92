package com.draviria.animaltown.db.quests;

import java.util.ArrayList;
import java.util.List;

/**
 * A step of the tutorial: a GUIDED quest task, counted by any action on its target and action. A
 * forced one keeps the player from other things until it is done.
 */
public class GuidedTask extends ActivityTask {

	public boolean isDone() {
		return questTask.isCompleted();
	}

	public boolean isForced() {
		return questTask.forced;
	}

	/**
	 * The guided tasks of the active quests not done yet.
	 */
	public static List<GuidedTask> getPendingGuidedTasks() {
		List<GuidedTask> tasks = new ArrayList<GuidedTask>();
		for (Quest quest : Quest.activeQuests) {
			for (QuestTask task : quest.getQuestTasks()) {
				if (task.activityTask instanceof GuidedTask && !task.isCompleted()) {
					tasks.add((GuidedTask) task.activityTask);
				}
			}
		}
		return tasks;
	}
}
