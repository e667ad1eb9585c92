/*
 * Handles one quest's popup sequence and HUD icon, deciding which popup comes next: the intro or
 * the task list when the quest starts, and the outro or the completion popup when it ends. The
 * decisions depend on whether the quest has non-blank descriptions and rewards that are all
 * non-negative. It also rebuilds the quest HUD from all visible active and conditional quests, and
 * it creates the quest icon the first time it is requested.
 */
package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.IQuestUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FUEOutroPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestUI implements IQuestUI {

	public QuestComplete questCompleteUI;

	public QuestTaskListUI questTaskUI;

	public QuestIcon questIconUI;

	public QuestIntro questIntroUI;

	public QuestIntro questOutroUI;

	public Quest quest;
	
	private CustomSkin skin;
	
	public QuestUI(Quest quest, CustomSkin skin) {
		this.quest = quest;
		this.skin = skin;
	}


	@Override
	public void populateQuestQueueUI() {
		// Sorts the shared static list in place; active quests are collected before conditional
		// ones, and null or invisible quests are skipped.
		Collections.sort(Quest.activeQuests, Quest.questComparator);
		int visibleQuestNum = Quest.activeQuests.size();

		List<Quest> activeVisibleQuests = new ArrayList<>();
		// This local variable shadows the field, so the loop below works across all quests and
		// does not use this UI's own quest.
		Quest quest;

		for(int i = 0; i < visibleQuestNum; i++) {
			quest = Quest.activeQuests.get(i);

			if (quest != null) {
				if(quest.isVisible()) {
					activeVisibleQuests.add(quest);
				}
			}
		}

		visibleQuestNum = Quest.conditionalActiveQuests.size();

		for(int i = 0; i < visibleQuestNum; i++) {
			quest = Quest.conditionalActiveQuests.get(i);
			if (quest != null) {
				if(quest.isVisible()) {
					activeVisibleQuests.add(quest);
				}
			}
		}

		KiwiGame.uiStage.questQueueUI.rePopulateQuestHud(activeVisibleQuests);
	}


	@Override
	public void showQuestOutroPopup() {
		if (hasQuestOutroPopup()) {
			// An open intro popup is stashed before the outro is pushed; with no outro, the
			// completion step runs at once, and the task list is hidden in both cases.
			PopUp popUp = PopupGroup.findPopUp(WidgetId.QUEST_INTRO_POPUP);
			if(popUp != null) {
				popUp.stash();				
			}

			questOutroUI = new QuestIntro(quest, false, skin);
			PopupGroup.addPopUp(questOutroUI);
		}
		else {
			showQuestCompletePopup();
		}

		if (questTaskUI !=null) {
			questTaskUI.hideOnQuestCompletion();
		}
	}


	@Override
	public void showQuestCompletePopup() {
		if (hasQuestCompletePopup()) {
			QuestComplete questCompletePopup = new QuestComplete(quest);
			PopupGroup.addPopUp(questCompletePopup);
		} 
		else {
			// Without a completion popup, the game is activated only when there are no pending
			// guided tasks and the next quest is not guided, and the dependent quest is activated
			// right away.
			if(!GuidedTaskGroup.hasPendingTasks() && !quest.isNextQuestGuided()) {
				GuidedTaskGroup.activateGame();
			} 
			quest.activateDependentQuest();
		}

		// A quest id containing fue_final in any letter case also queues the outro popup for that
		// flow.
		if(Utility.toLowerCase(quest.id).contains("fue_final")) {
			FUEOutroPopUp fueOutroPopUp = new FUEOutroPopUp();
			PopupGroup.addPopUp(fueOutroPopUp);
		}

		User.deleteFromSeenQuests(quest);
	}


	@Override
	public void showProgressAnimation() {
		// Progress is animated only when the icon exists and the quest is neither USER_EXPIRED nor
		// READY_FOR_ACTUAL_EXPIRY.
		if(questIconUI != null && !(quest.getStatus().equals(QuestStatus.USER_EXPIRED)
				|| quest.getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY))) {
			questIconUI.startProgressAnimation();
		}
	}


	@Override
	public void showQuestTaskPopup() {
		if (quest.isVisible()) {
			questTaskUI = new QuestTaskListUI(quest, skin);
			PopupGroup.addPopUp(questTaskUI);
		}
	}


	@Override
	public void showQuestIntroPopup() {
		if (hasQuestIntroPopup()) {
			questIntroUI = new QuestIntro(quest, true, skin);
			PopupGroup.addPopUp(questIntroUI);
		}
		else {
			showQuestTaskPopup();
		}
	}


	@Override
	public QuestIcon getQuestIconUI() {
		if(questIconUI == null) {
			questIconUI = new QuestIcon(quest, skin);
		}
		return questIconUI;
	}


	@Override
	public boolean hasQuestIntroPopup() {
		// A description that is only whitespace counts as no intro, so showQuestIntroPopup goes
		// straight to the task list.
		return (quest.description != null && !quest.description.trim().equals(""));
	}


	@Override
	public boolean hasQuestOutroPopup() {
		return (quest.finishedDescription != null && !quest.finishedDescription.trim().equals(""));		
	}


	// true only if there are rewards and none of them has a negative quantity
	public boolean hasQuestCompletePopup() {
		boolean result = false;

		// For example, reward quantities of 5 and -1 give false, and a null or empty reward list
		// also gives false.
		if(quest.getRewards() == null || quest.getRewards().size() <= 0)
			return result;

		else {
			for(QuestReward questReward :quest.getRewards()) {
				if (questReward.quantity < 0) {
					return false;
				}
			}
		}

		return true;
	}
}
