package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.ui.quest.QuestIcon;

/**
 * The screens of a quest: HUD icon, intro, task list, outro and completion.
 */
public interface IQuestUI {
	void populateQuestQueueUI();

	void showQuestOutroPopup();

	void showQuestCompletePopup();

	void showProgressAnimation();

	void showQuestTaskPopup();

	void showQuestIntroPopup();

	QuestIcon getQuestIconUI();

	boolean hasQuestIntroPopup();

	boolean hasQuestOutroPopup();
}
