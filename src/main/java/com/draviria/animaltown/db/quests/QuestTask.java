package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;

/**
 * One task of a quest: requiredQuantity actions of its type on its target (see ActivityTask).
 * Progress is kept in the player's preferences and told to the server.
 */
@DatabaseTable(tableName = "quest_tasks")
public class QuestTask {

	private static final String PROGRESS_KEY = "kiwi_quest_task_progress";

	@DatabaseField(id = true, columnName = "quest_task_id")
	public String id;
	@DatabaseField(columnName = Quest.QUEST_COLUMN)
	public String questId;
	@DatabaseField(columnName = "task_type")
	public ActivityTaskType taskType;
	@DatabaseField
	public String target;
	@DatabaseField
	public String action;
	@DatabaseField(columnName = "required_quantity")
	public int requiredQuantity;
	/** Gold to finish it at once; 0 when it cannot be skipped. */
	@DatabaseField(columnName = "skip_cost")
	public int skipCost;
	@DatabaseField(columnName = "front_description")
	public String frontDescription;
	@DatabaseField(columnName = "back_description")
	public String backDescription;
	/** Its icon: <Config.QUEST_ICON_FOLDER><icon_image>.png. */
	@DatabaseField(columnName = "icon_image")
	public String iconImage;
	@DatabaseField(columnName = "link_to_market")
	public boolean linkToMarket;
	/** For a guided task: the player must do it before anything else. */
	@DatabaseField
	public boolean forced;

	public int currentQuantity;
	public IQuestTaskUI questTaskUI;
	public ActivityTask activityTask;
	private Quest quest;
	private boolean activated;

	/** The tasks counting now. */
	private static final List<QuestTask> activeTasks = new ArrayList<QuestTask>();
	/** While in a neighbour's town only social actions count. */
	private static boolean visitingNeighbor;

	void setQuest(Quest quest) {
		this.quest = quest;
		activityTask = taskType.createActivityTask(this);
		activityTask.questTask = this;
	}

	public String getId() {
		return id;
	}

	public String getQuestId() {
		return questId;
	}

	public ActivityTaskType getActivityTaskType() {
		return taskType;
	}

	public String getIconImage() {
		return iconImage;
	}

	public GameAssetManager.TextureAsset getQuestTaskIcon() {
		return GameAssetManager.TextureAsset.get(Config.QUEST_ICON_FOLDER + iconImage + ".png", false);
	}

	public int getSkipCost() {
		return isCompleted() ? 0 : skipCost;
	}

	public boolean isActivated() {
		return activated;
	}

	public boolean isCompleted() {
		return currentQuantity >= requiredQuantity;
	}

	/**
	 * Starts counting, from the progress saved in an earlier session.
	 */
	void activate() {
		activated = true;
		currentQuantity = Math.min(requiredQuantity, getSavedProgress());
		if (!isCompleted()) {
			activeTasks.add(this);
			activityTask.activate();
		}
	}

	private int getSavedProgress() {
		for (String entry : User.getPreference(PROGRESS_KEY, "").split(",")) {
			if (entry.startsWith(id + ":")) {
				return Integer.parseInt(entry.substring(id.length() + 1));
			}
		}
		return 0;
	}

	private void saveProgress() {
		StringBuilder progress = new StringBuilder(id + ":" + currentQuantity);
		for (String entry : User.getPreference(PROGRESS_KEY, "").split(",")) {
			if (!entry.equals("") && !entry.startsWith(id + ":")) {
				progress.append(',').append(entry);
			}
		}
		User.setPreference(PROGRESS_KEY, progress.toString());
	}

	private void addProgress(int quantity) {
		currentQuantity = Math.min(requiredQuantity, currentQuantity + quantity);
		saveProgress();
		if (questTaskUI != null) {
			questTaskUI.updateTaskQuantity(currentQuantity);
		}
		if (isCompleted()) {
			activeTasks.remove(this);
		}
	}

	/**
	 * Finishes the task at once, as when it is skipped for gold; a quest being skipped as a whole
	 * completes by itself.
	 */
	public void forceFinishQuestTask(boolean sendToServer, boolean questSkipped) {
		addProgress(requiredQuantity - currentQuantity);
		if (sendToServer) {
			ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, this, null, true);
		}
		if (!questSkipped) {
			quest.onTaskCompleted();
		}
	}

	/**
	 * Counts one action of the type on the target for every task waiting for it. Guided tasks
	 * take actions of every type.
	 */
	public static void notifyAction(ActivityTaskType type, Object target, Object action) {
		if (visitingNeighbor && type != ActivityTaskType.SOCIAL_ACTIVITY) {
			return;
		}
		for (QuestTask task : new ArrayList<QuestTask>(activeTasks)) {
			if ((task.taskType == type || task.taskType == ActivityTaskType.GUIDED) && task.activityTask.matches(target, action)) {
				EventLogger.QUESTS.info("Quest task " + task.id + " counts " + type + " " + target + " " + action);
				task.addProgress(1);
				task.activityTask.onProgress();
				ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, task, null, true);
				if (task.isCompleted()) {
					task.quest.onTaskCompleted();
				} else {
					task.quest.getQuestUI().showProgressAnimation();
				}
			}
		}
	}

	public static void onVisitingNeighbor() {
		visitingNeighbor = true;
	}

	public static void onReturningHome() {
		visitingNeighbor = false;
	}

	public static void disposeOnFinish() {
		activeTasks.clear();
		visitingNeighbor = false;
	}
}
