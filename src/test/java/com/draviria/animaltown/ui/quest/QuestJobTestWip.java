package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.user.User;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class QuestJobTestWip {
	static void dump(String what) {
		StringBuilder sb = new StringBuilder("DUMP " + what + ": active=");
		for (Quest q : Quest.activeQuests) sb.append(q.id).append('/').append(q.getStatus()).append(' ');
		sb.append(" cond=");
		for (Quest q : Quest.conditionalActiveQuests) sb.append(q.id).append(' ');
		sb.append(" pending=");
		for (Quest q : Quest.pendingCompletionQuests) sb.append(q.id).append(' ');
		sb.append(" popups=");
		for (Actor a : PopupGroup.getInstance().getActors()) sb.append(a instanceof com.badlogic.gdx.scenes.scene2d.Group && a.name == null ? ((com.badlogic.gdx.scenes.scene2d.Group) a).getActors().get(0).name : a.name).append(a.visible ? "+" : "-").append(' ');
		sb.append(" level=").append(User.getLevel(DbResource.Resource.XP)).append(" res=").append(User.getResources()).append(" coll=").append(User.getCollectables());
		sb.append(" seen=").append(User.getSeenQuests());
		sb.append(" hud=").append(KiwiGame.uiStage.questQueueUI.questIconList.getActors().size());
		System.out.println(sb);
	}

	@Test
	public void explore() throws Exception {
		ShadowLog.stream = System.out;
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.frames(100);
			dump("after start");
			for (int i = 0; i < 10 && !PopupGroup.hasNoVisiblePopup(); i++) { PopupGroup.getInstance().onBackPressed(); town.frames(10); }
			dump("closed");
			Quest q = Quest.activeQuests.get(0);
			q.getQuestUI().getQuestIconUI().click(com.draviria.animaltown.ui.common.WidgetId.QUEST_ICON);
			town.frames(30);
			dump("after icon click");
			QuestIntro intro = (QuestIntro) PopupGroup.findPopUp(com.draviria.animaltown.ui.common.WidgetId.QUEST_INTRO_POPUP);
			intro.click(com.draviria.animaltown.ui.common.WidgetId.QUEST_INTRO_NEXT_BUTTON);
			intro.click(com.draviria.animaltown.ui.common.WidgetId.QUEST_INTRO_NEXT_BUTTON);
			town.frames(30);
			dump("after intro");
			PopupGroup.findPopUp(com.draviria.animaltown.ui.common.WidgetId.QUEST_TASKS_POPUP).click(com.draviria.animaltown.ui.common.WidgetId.CLOSE_BUTTON);
			town.frames(10);
			dump("after close tasks");
			com.draviria.animaltown.user.UserAsset.getUserAssetsbyAssetId("pumpkin").get(0).associatedActor.tap(0);
			town.frames(60);
			dump("after harvest");
			intro = (QuestIntro) PopupGroup.findPopUp(com.draviria.animaltown.ui.common.WidgetId.QUEST_INTRO_POPUP);
			intro.click(com.draviria.animaltown.ui.common.WidgetId.QUEST_INTRO_NEXT_BUTTON);
			town.frames(30);
			dump("after outro");
			PopupGroup.findPopUp(com.draviria.animaltown.ui.common.WidgetId.QUEST_COMPLETE_POPUP).click(com.draviria.animaltown.ui.common.WidgetId.CLOSE_BUTTON);
			town.frames(30);
			dump("after complete");
			q = Quest.activeQuests.get(0);
			q.getQuestUI().getQuestIconUI().click(com.draviria.animaltown.ui.common.WidgetId.QUEST_ICON);
			town.frames(30);
			intro = (QuestIntro) PopupGroup.findPopUp(com.draviria.animaltown.ui.common.WidgetId.QUEST_INTRO_POPUP);
			intro.click(com.draviria.animaltown.ui.common.WidgetId.QUEST_INTRO_NEXT_BUTTON);
			town.frames(30);
			dump("fue_final tasks");
			((QuestTaskUI) q.getQuestTasks().get(0).questTaskUI).click(com.draviria.animaltown.ui.common.WidgetId.GOLD_BUY_BUTTON);
			town.frames(30);
			dump("after skip");
			PopupGroup.findPopUp(com.draviria.animaltown.ui.common.WidgetId.QUEST_TASKS_POPUP).click(com.draviria.animaltown.ui.common.WidgetId.CLOSE_BUTTON);
			town.frames(30);
			dump("after close");
		} finally {
			Town.stopServer();
		}
	}
}
