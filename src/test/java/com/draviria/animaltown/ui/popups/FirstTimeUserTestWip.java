package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class FirstTimeUserTestWip {
	private Town town;

	/** Touches the screen where the actor, and nothing above it, is hit. */
	private void tap(Actor actor, Stage stage) throws Exception {
		for (float fy = 0.5f; fy > 0; fy -= 0.1f) {
			for (float fx = 0.5f; fx > 0; fx -= 0.1f) {
				for (int side = -1; side <= 1; side += 2) {
					Vector2 p = Utility.ActorUtils.toStageCoordinates(actor, actor.width * (0.5f + side * (0.5f - fx)), actor.height * (0.5f + side * (0.5f - fy)));
					Actor hit = stage.getRoot().hit(p.x, p.y);
					boolean pane = hit instanceof FlickScrollPane;
					for (Actor a = pane ? actor : hit; a != null; a = a.parent) {
						if (a == (pane ? hit : actor)) {
							Camera c = stage.getCamera();
							float zoom = ((com.badlogic.gdx.graphics.OrthographicCamera) c).zoom;
							float sx = ((p.x - c.position.x) / (c.viewportWidth * zoom) + 0.5f) * Gdx.graphics.getWidth();
							float sy = Gdx.graphics.getHeight() - 1 - ((p.y - c.position.y) / (c.viewportHeight * zoom) + 0.5f) * Gdx.graphics.getHeight();
							touch(MotionEvent.ACTION_DOWN, sx, sy);
							town.frames(2);
							touch(MotionEvent.ACTION_UP, sx, sy);
							town.frames(10);
							return;
						}
					}
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Actor a = actor; a != null; a = a.parent) sb.append(a.getClass().getSimpleName()).append('[').append(a.name).append(' ').append(a.visible).append(' ').append(a.touchable).append(' ').append(a.x).append(',').append(a.y).append(' ').append(a.width).append('x').append(a.height).append("] ");
		Vector2 p = Utility.ActorUtils.toStageCoordinates(actor, actor.width / 2, actor.height / 2);
		Actor h = stage.getRoot().hit(p.x, p.y); sb.append(" center ").append(p.x).append(",").append(p.y).append(" hit ").append(h).append(h == null ? "" : " " + h.name + " " + h.x + "," + h.y + " " + h.width + "x" + h.height + " parent " + h.parent.name);
		throw new AssertionError(actor + " cannot be touched: " + sb);
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		((ViewGroup) town.activity.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(e);
		e.recycle();
	}

	private void tapButton(WidgetId popup, WidgetId button) throws Exception {
		tap(PopupGroup.findPopUp(popup).findActor(button.getName()), KiwiGame.uiStage);
	}

	private PlaceableActor actor(String assetId) {
		for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList)
			if (a.userAsset != null && a.userAsset.getAsset().id.equals(assetId))
				return a;
		return null;
	}

	private void tapAsset(String assetId) throws Exception {
		String why = "";
		for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList) {
			if (a.userAsset != null && a.userAsset.getAsset().id.equals(assetId)) {
				try {
					tap(a, KiwiGame.gameStage);
					return;
				} catch (AssertionError e) {
					why += e.getMessage() + " || ";
				}
			}
		}
		throw new AssertionError(assetId + " cannot be touched " + why);
	}

	private void dump(String what) {
		StringBuilder sb = new StringBuilder("DUMP " + what + ": quests=");
		for (Quest q : Quest.activeQuests) sb.append(q.id).append('/').append(q.getStatus()).append('/').append(q.isSeen()).append(' ');
		sb.append(" pending=").append(Quest.pendingCompletionQuests.size()).append(" guided=").append(GuidedTaskGroup.hasPendingTasks()).append(" active=").append(GuidedTaskGroup.isGameActive());
		try {
			java.lang.reflect.Field f = PopupGroup.class.getDeclaredField("visiblePopUps");
			f.setAccessible(true);
			sb.append(" popups=");
			for (Object o : (java.util.List) f.get(PopupGroup.getInstance())) sb.append(o.getClass().getSimpleName()).append(' ');
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.out.println(sb);
	}

	@Test
	public void aNewPlayerIsWelcomedGuidedThroughTheFirstQuestsAndSentOff() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.frames(60);
			dump("start");
			tapButton(WidgetId.NEW_FEATURE_POPUP, WidgetId.CLOSE_BUTTON);
			dump("feature closed");
			tapButton(WidgetId.WELCOME_SCREEN_POP_UP, WidgetId.FUE_OKAY_BUTTON);
			dump("welcome closed");
			if (PopupGroup.findPopUp(WidgetId.LOCATION_INTRO_POPUP) != null) tapButton(WidgetId.LOCATION_INTRO_POPUP, WidgetId.CLOSE_BUTTON);
			dump("location closed");
			for (int i = 0; i < 3; i++) {
				Quest quest = Quest.activeQuests.get(0);
				tap(quest.getQuestUI().getQuestIconUI(), KiwiGame.uiStage);
				town.frames(120);
				dump("icon " + quest.id);
				for (int k = 0; k < quest.description.split("#").length; k++) {
					tapButton(WidgetId.QUEST_INTRO_POPUP, WidgetId.QUEST_INTRO_NEXT_BUTTON);
					dump("next " + k);
				}
				town.frames(60);
				dump("intro done " + i);
				if (PopupGroup.findPopUp(WidgetId.QUEST_TASKS_POPUP) != null && PopupGroup.findPopUp(WidgetId.QUEST_TASKS_POPUP).visible) {
					tapButton(WidgetId.QUEST_TASKS_POPUP, WidgetId.CLOSE_BUTTON);
					dump("tasks closed " + i);
				}
				if (i == 0) { actor("pumpkin").tap(1); town.frames(5); }
				if (i == 1) { actor("tent").tap(1); town.frames(5); }
				town.frames(120);
				dump("after tap " + i);
				if (PopupGroup.findPopUp(WidgetId.QUEST_COMPLETE_POPUP) != null) {
					tapButton(WidgetId.QUEST_COMPLETE_POPUP, WidgetId.CLOSE_BUTTON);
					town.frames(60);
					dump("complete closed " + i);
				}
			}
		} finally {
			Town.stopServer();
		}
	}
}
