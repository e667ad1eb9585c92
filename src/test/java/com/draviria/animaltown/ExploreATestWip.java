package com.draviria.animaltown;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ExploreATestWip {
	static Town town;

	static View view() {
		return ((ViewGroup) town.activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static void tap(Actor actor) throws Exception {
		tap(actor, KiwiGame.uiStage);
	}

	static void tap(Actor actor, com.badlogic.gdx.scenes.scene2d.Stage stage) throws Exception {
		Vector2 p = Utility.ActorUtils.toStageCoordinates(actor, actor.width / 2, actor.height / 2);
		com.badlogic.gdx.graphics.OrthographicCamera c = (com.badlogic.gdx.graphics.OrthographicCamera) stage.getCamera();
		float sx = ((p.x - c.position.x) / (c.viewportWidth * c.zoom) + 0.5f) * Gdx.graphics.getWidth();
		float sy = Gdx.graphics.getHeight() - 1 - ((p.y - c.position.y) / (c.viewportHeight * c.zoom) + 0.5f) * Gdx.graphics.getHeight();
		Vector2 back = new Vector2();
		stage.toStageCoordinates((int) sx, (int) sy, back);
		System.out.println("DUMP tap " + actor.getClass().getSimpleName() + " stage " + p.x + "," + p.y + " screen " + sx + "," + sy + " back " + back.x + "," + back.y + " hit " + stage.getRoot().hit(back.x, back.y));
		touch(MotionEvent.ACTION_DOWN, sx, sy);
		town.frames(2);
		touch(MotionEvent.ACTION_UP, sx, sy);
		town.frames(5);
	}

	static void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view().dispatchTouchEvent(e);
		e.recycle();
	}

	static void key(int code) throws Exception {
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		town.frames(2);
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		town.frames(5);
	}

	static void dump(String what) {
		StringBuilder sb = new StringBuilder("DUMP " + what + ": popups=");
		try {
			java.lang.reflect.Field f = PopupGroup.class.getDeclaredField("visiblePopUps");
			f.setAccessible(true);
			for (Object o : (java.util.List) f.get(PopupGroup.getInstance())) sb.append(o.getClass().getSimpleName()).append(' ');
			f = PopupGroup.class.getDeclaredField("waitQ");
			f.setAccessible(true);
			sb.append(" waitQ=");
			for (Object o : (java.util.List) f.get(PopupGroup.getInstance())) sb.append(o.getClass().getSimpleName()).append(' ');
		} catch (Exception e) { throw new RuntimeException(e); }
		sb.append(" firstTime=").append(KiwiGame.deviceApp.isFirstTimePlay());
		System.out.println(sb);
	}

	static Actor find(Group g, String name) {
		return g.findActor(name);
	}

	static com.draviria.animaltown.actors.PlaceableActor actor(String assetId) {
		for (com.draviria.animaltown.actors.PlaceableActor a : KiwiGame.gameStage.placeableActorsList)
			if (a.userAsset != null && a.userAsset.getAsset().id.equals(assetId)) return a;
		return null;
	}

	static void quests(String what) {
		StringBuilder sb = new StringBuilder("DUMP " + what + ": active=");
		for (com.draviria.animaltown.db.quests.Quest q : com.draviria.animaltown.db.quests.Quest.activeQuests) sb.append(q.id).append('/').append(q.getStatus()).append(' ');
		sb.append(" guided=").append(com.draviria.animaltown.guidedtask.GuidedTaskGroup.hasPendingTasks()).append(" active=").append(com.draviria.animaltown.guidedtask.GuidedTaskGroup.isGameActive());
		System.out.println(sb);
	}

	@Test
	public void explore() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			town.frames(60);
			dump("start");
			PopUp fue = PopupGroup.findPopUp(WidgetId.WELCOME_SCREEN_POP_UP);
			System.out.println("DUMP fue " + fue + " view " + view().getWidth() + "x" + view().getHeight() + " ui " + KiwiGame.uiStage.getCamera().viewportWidth);
			tap(PopupGroup.findPopUp(WidgetId.NEW_FEATURE_POPUP).findActor(WidgetId.CLOSE_BUTTON.getName()));
			dump("after feature close");
			if (fue != null) {
				Actor ok = fue.findActor(WidgetId.FUE_OKAY_BUTTON.getName());
				System.out.println("DUMP ok " + ok + " at " + Utility.ActorUtils.toStageCoordinates(ok, 0, 0) + " size " + ok.width + "x" + ok.height);
				tap(ok);
				dump("after ok");
			}
			quests("after fue ok");
			PopUp loc = PopupGroup.findPopUp(WidgetId.LOCATION_INTRO_POPUP);
			if (loc != null) { tap(loc.findActor(WidgetId.CLOSE_BUTTON.getName())); dump("after loc close"); }
			ShadowLog.stream = System.out;
			com.draviria.animaltown.actors.PlaceableActor p = actor("pumpkin");
			System.out.println("DUMP pumpkin actor " + p + " touchable " + p.touchable + " act " + p.userAsset.getState().getActivity() + " auto " );
			tap(p, KiwiGame.gameStage);
			town.frames(10);
			System.out.println("DUMP state after ui tap " + p.userAsset.getState().id + " isActStart " + p.userAsset.isActivityStartStatus());
			p.tap(1);
			for (int i = 0; i < 3; i++) {
				town.frames(60);
				System.out.println("DUMP t=" + i + " pumpkin state " + p.userAsset.getState().id + " " + p.userAsset.getState().state);
				quests("pumpkin wait");
				dump("pumpkin wait");
			}
			ShadowLog.stream = null;
			com.draviria.animaltown.actors.PlaceableActor t = actor("tent");
			tap(t, KiwiGame.gameStage);
			for (int i = 0; i < 10; i++) {
				town.frames(60);
				System.out.println("DUMP t=" + i + " tent state " + t.userAsset.getState().id);
				quests("tent wait");
				dump("tent wait");
			}
			for (int i = 0; i < 4 && PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP) == null; i++) {
				key(KeyEvent.KEYCODE_BACK);
				dump("after back");
			}
			PopUp exit = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
			if (exit != null) {
				tap(exit.findActor(WidgetId.YES_BUTTON.getName()));
				Thread.sleep(300);
				town.frames(10);
				System.out.println("DUMP finishing " + town.activity.isFinishing());
			}
		} finally {
			Town.stopServer();
		}
	}
}
