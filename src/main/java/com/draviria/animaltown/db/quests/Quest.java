package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A quest: it activates once the player has its level and has completed the quests it names as
 * prerequisites, and completes when all its tasks are done, giving its rewards. Completed quests
 * are kept in the player's preferences and told to the server.
 */
@DatabaseTable(tableName = "quests")
public class Quest {

	public static final String QUEST_COLUMN = "quest_id";
	private static final String COMPLETED_KEY = "kiwi_completed_quests";
	private static final String START_TIME_KEY = "kiwi_quest_start_";
	private static final String USER_START_TIME = "userStartTime";
	private static final String USER_END_TIME = "userEndTime";

	@DatabaseField(id = true, columnName = QUEST_COLUMN)
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String subtitle;
	/** The intro dialogue, pages split by Config.QUEST_DESCRIPTION_SPLITTER; empty for none. */
	@DatabaseField
	public String description;
	/** The outro dialogue; empty for none. */
	@DatabaseField(columnName = "finished_description")
	public String finishedDescription;
	@DatabaseField(columnName = "quest_complete_text")
	public String questCompleteText;
	@DatabaseField(columnName = "min_level")
	public int minLevel;
	/** Ids of the quests to complete first, comma separated. */
	@DatabaseField
	public String prerequisites;
	/** Lower comes first in the HUD. */
	@DatabaseField
	public int priority;
	@DatabaseField
	public String bundleid;
	/** Gold prices of a special quest, for example "start:5|restore:3". */
	@DatabaseField(columnName = "special_gold_cost")
	public String specialGoldCost;
	/** Seconds a special (limited-time) quest runs for the player; 0 for a normal quest. */
	@DatabaseField
	public long duration;
	@DatabaseField
	public boolean visible = true;
	@DatabaseField(columnName = "quest_announcer")
	public String questAnnouncer;
	@DatabaseField(columnName = "quest_outro_announcer")
	public String questOutroAnnouncer;

	public static List<Quest> activeQuests = new ArrayList<Quest>();
	/** Active quests of content bundles, shown while their bundle is live. */
	public static List<Quest> conditionalActiveQuests = new ArrayList<Quest>();
	/** Done quests waiting for the player to be free to see their completion. */
	public static List<Quest> pendingCompletionQuests = new ArrayList<Quest>();
	/** Completed quests whose outro waits, with the time (ms) they were completed. */
	public static Map<Quest, Long> pendingOutroQuests = new ConcurrentHashMap<Quest, Long>();
	public static Comparator<Quest> questComparator = new Comparator<Quest>() {
		@Override
		public int compare(Quest quest1, Quest quest2) {
			return quest1.priority - quest2.priority;
		}
	};

	private static List<Quest> allQuests;
	private static Set<String> completedQuestIds;

	private QuestStatus status = QuestStatus.NOT_ACTIVATED;
	private long userStartTime;
	private IQuestUI questUI;
	private List<QuestTask> questTasks;
	private List<QuestReward> rewards;
	private List<QuestSpecialReward> specialRewards;

	/**
	 * Activates every quest the player may start now. Safe to call again: on a level up or after a
	 * quest completes it activates those that became open.
	 */
	public static void activateInitialQuests() {
		Quest activated = null;
		for (Quest quest : getAllQuests()) {
			if (quest.canActivate()) {
				quest.activate();
				activated = quest;
			}
		}
		if (activated != null) {
			activated.getQuestUI().populateQuestQueueUI();
		}
	}

	private static List<Quest> getAllQuests() {
		if (allQuests == null) {
			allQuests = AssetHelper.query(Quest.class, "priority", true, null);
		}
		return allQuests;
	}

	private static Set<String> getCompletedQuestIds() {
		if (completedQuestIds == null) {
			completedQuestIds = new HashSet<String>(Arrays.asList(User.getPreference(COMPLETED_KEY, "").split(",")));
		}
		return completedQuestIds;
	}

	private List<String> getPrerequisites() {
		return prerequisites == null || prerequisites.equals("") ? new ArrayList<String>() : Arrays.asList(prerequisites.split(","));
	}

	private boolean canActivate() {
		return status == QuestStatus.NOT_ACTIVATED && !getCompletedQuestIds().contains(id) && minLevel <= User.getLevel(DbResource.Resource.XP)
				&& getCompletedQuestIds().containsAll(getPrerequisites());
	}

	private void activate() {
		status = QuestStatus.ACTIVATED;
		userStartTime = Long.parseLong(User.getPreference(START_TIME_KEY + id, "" + Utility.getCurrentEpochTimeOnServer()));
		if (isSpecialQuest()) {
			User.setPreference(START_TIME_KEY + id, userStartTime);
		}
		(isBundledQuest() ? conditionalActiveQuests : activeQuests).add(this);
		for (QuestTask task : getQuestTasks()) {
			task.activate();
		}
		onTaskCompleted();
	}

	/**
	 * With all tasks done the quest waits to be completed in front of the player.
	 */
	void onTaskCompleted() {
		for (QuestTask task : getQuestTasks()) {
			if (!task.isCompleted()) {
				return;
			}
		}
		if (!pendingCompletionQuests.contains(this)) {
			pendingCompletionQuests.add(this);
		}
	}

	/**
	 * Gives the rewards, takes the quest off the HUD and shows its outro, at once or, with
	 * delayOutro, after Config.FUE_QUEST_OUTRO_DELAY.
	 */
	public void questCompleted(boolean delayOutro) {
		status = QuestStatus.COMPLETED;
		activeQuests.remove(this);
		conditionalActiveQuests.remove(this);
		getCompletedQuestIds().add(id);
		User.setPreference(COMPLETED_KEY, String.join(",", getCompletedQuestIds()));
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		for (QuestReward reward : getRewards()) {
			Integer old = resourcesDifference.get(reward.getResource());
			resourcesDifference.put(reward.getResource(), (old == null ? 0 : old) + reward.quantity);
		}
		ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, resourcesDifference, true);
		User.updateResourceCount(resourcesDifference);
		for (QuestSpecialReward reward : getSpecialRewards()) {
			Collectable collectable = AssetHelper.getCollectableById(reward.itemId);
			if (collectable != null) {
				User.addCollectableCount(collectable, reward.quantity, null, null);
			}
		}
		getQuestUI().populateQuestQueueUI();
		if (delayOutro) {
			pendingOutroQuests.put(this, System.currentTimeMillis());
		} else {
			getQuestUI().showQuestOutroPopup();
		}
	}

	/**
	 * Completes the quest now, all its tasks finished, as when it is skipped for gold.
	 */
	public void forceComplete(boolean delayOutro) {
		for (QuestTask task : getQuestTasks()) {
			task.forceFinishQuestTask(false, true);
		}
		pendingCompletionQuests.remove(this);
		questCompleted(delayOutro);
	}

	/**
	 * Activates the quests this one opens.
	 */
	public void activateDependentQuest() {
		activateInitialQuests();
	}

	public boolean isNextQuestGuided() {
		for (Quest quest : getAllQuests()) {
			if (quest.getPrerequisites().contains(id)) {
				for (QuestTask task : quest.getQuestTasks()) {
					if (task.getActivityTaskType() == ActivityTaskType.GUIDED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public List<QuestTask> getQuestTasks() {
		if (questTasks == null) {
			questTasks = AssetHelper.query(QuestTask.class, "quest_task_id", true, w -> w.eq(QUEST_COLUMN, id));
			for (QuestTask task : questTasks) {
				task.setQuest(this);
			}
		}
		return questTasks;
	}

	public List<QuestReward> getRewards() {
		if (rewards == null) {
			rewards = AssetHelper.queryForEq(QuestReward.class, QUEST_COLUMN, id);
		}
		return rewards;
	}

	public List<QuestSpecialReward> getSpecialRewards() {
		if (specialRewards == null) {
			specialRewards = AssetHelper.queryForEq(QuestSpecialReward.class, QUEST_COLUMN, id);
		}
		return specialRewards;
	}

	public IQuestUI getQuestUI() {
		if (questUI == null) {
			questUI = new QuestUI(this, KiwiGame.getSkin());
		}
		return questUI;
	}

	/**
	 * An active special quest whose time ran out is USER_EXPIRED, a bundle quest whose bundle ended
	 * READY_FOR_ACTUAL_EXPIRY.
	 */
	public QuestStatus getStatus() {
		if (status == QuestStatus.ACTIVATED) {
			if (isBundledQuest() && ContentBundle.isExpiredBundle(bundleid)) {
				status = QuestStatus.READY_FOR_ACTUAL_EXPIRY;
			} else if (isSpecialQuest() && Utility.getCurrentEpochTimeOnServer() >= getSpecialTime(USER_END_TIME)) {
				status = QuestStatus.USER_EXPIRED;
			}
		}
		return status;
	}

	/**
	 * "userStartTime" or "userEndTime" of a special quest, in server epoch seconds; 0 for others.
	 */
	public long getSpecialTime(String key) {
		if (USER_START_TIME.equals(key)) {
			return userStartTime;
		}
		return USER_END_TIME.equals(key) ? userStartTime + duration : 0;
	}

	public boolean isSeen() {
		return User.getSeenQuests().contains(id);
	}

	public boolean isVisible() {
		return visible && (!isBundledQuest() || ContentBundle.isLiveBundle(bundleid));
	}

	public boolean isSpecialQuest() {
		return duration > 0;
	}

	public boolean isBundledQuest() {
		return bundleid != null && !bundleid.equals("");
	}

	public int getPriority() {
		return priority;
	}

	public String getQuestAnnouncer() {
		return questAnnouncer;
	}

	public String getQuestOutroAnnouncer() {
		return questOutroAnnouncer;
	}

	public static void disposeOnFinish() {
		if (allQuests != null) {
			for (Quest quest : allQuests) {
				quest.status = QuestStatus.NOT_ACTIVATED;
				quest.questTasks = null;
				quest.questUI = null;
			}
		}
		activeQuests.clear();
		conditionalActiveQuests.clear();
		pendingCompletionQuests.clear();
		pendingOutroQuests.clear();
		allQuests = null;
		completedQuestIds = null;
	}
}
