package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * Test console outside production: shows who and where the player is, and turns the quest system
 * on or off for the next start.
 */
public class QAConsole extends MessagePopUp {
	public static final String QUESTS_PREFERENCE_KEY = "qa_quests";

	public QAConsole() {
		super(WidgetId.QA_CONSOLE_POPUP, "QA CONSOLE", "", true);
		addButton(WidgetId.QA_CONSOLE_BUTTON, "QUESTS ON/OFF");
		showState();
	}

	private static boolean questsOff() {
		return "off".equalsIgnoreCase(User.getPreference(QUESTS_PREFERENCE_KEY, "on"));
	}

	private void showState() {
		message.setText("User " + User.getUserId() + "\nServer " + ServerConfig.SERVER_BASE_URL + "\nQuests " + (questsOff() ? "off" : "on") + " from the next start");
	}

	public static void setQuests(String value) {
		User.setPreference(QUESTS_PREFERENCE_KEY, value);
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.QA_CONSOLE_BUTTON) {
			setQuests(questsOff() ? "on" : "off");
			showState();
		} else {
			super.click(widgetId);
		}
	}
}
