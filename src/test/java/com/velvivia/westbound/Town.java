package com.velvivia.westbound;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.util.Utilities;

import java.time.Duration;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import server.GameServer;

/** Plays the host's part: the game server stand-in up, AndroidGame built as Android builds it, frames run. */
public class Town {
	public final ActivityController<AndroidGame> controller;
	public final AndroidGame activity;

	public static void startServer() throws Exception {
		Thread.currentThread().setContextClassLoader(Town.class.getClassLoader());
		GameServer.start(Integer.getInteger("server.port"), null);
	}

	public static void stopServer() {
		GameServer.stop();
	}

	public Town() {
		Thread.currentThread().setContextClassLoader(Town.class.getClassLoader());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		controller = Robolectric.buildActivity(AndroidGame.class).create().start().resume().visible().windowFocusChanged(true);
		activity = controller.get();
	}

	public static boolean shown() {
		return KiwiGame.loadingScreen != null && "INACTIVE".equals(String.valueOf(KiwiGame.loadingScreen.currentState))
				&& KiwiGame.gameStage != null && KiwiGame.uiStage != null;
	}

	/** Runs frames (16 ms of looper time each, with a little real time for the network threads). */
	public void frames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(1);
		}
	}

	/** Runs frames until the town is shown and takes input, or seconds of real time pass. */
	public boolean untilShown(int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!shown() && System.currentTimeMillis() < end) {
			frames(1);
		}
		if (shown()) {
			frames(10);
		}
		return shown();
	}

	/** The view the game takes its touches and keys from. */
	public View view() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A one-finger touch event (MotionEvent.ACTION_DOWN, _MOVE, _UP) at a screen point (y down), then two frames. */
	public void touch(int action, float x, float y) throws InterruptedException {
		long time = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
		frames(2);
	}

	/** Presses and releases a key (KeyEvent.KEYCODE_BACK, ...), then ten frames. */
	public void key(int keyCode) throws InterruptedException {
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(10);
	}

	/** BACK until no popup is shown (ten times at most), then the time the bottom HUD takes to slide back up. */
	public void closePopups() throws InterruptedException {
		int i = 0;
		for (; i < 10 && !PopupGroup.hasNoVisiblePopup(); i++) {
			key(KeyEvent.KEYCODE_BACK);
		}
		if (i > 0) {
			frames(40);
		}
	}

	/** The tutorial's forced first task, as a new player plays it before the HUD takes touches: a ripe pumpkin harvested, its doobers collected. */
	public void harvestPumpkin() throws InterruptedException {
		closePopups();
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (actor.userAsset != null && actor.userAsset.getAssetStateId() == 203) {
				tap(actor);
				break;
			}
		}
		closePopups();
		for (int i = 0; i < 600 && !KiwiGame.uiStage.getDooberGroup().getActors().isEmpty(); i++) {
			frames(1);
		}
	}

	/** A screen point (y down) on the town's actor (or its child) where a touch reaches it (no HUD or other actor in front), or null. */
	public static Vector2 screenPoint(Actor actor) {
		Vector2 stagePoint = new Vector2();
		for (int i = 0; i < 81; i++) {
			Vector2 point = Utility.ActorUtils.toStageCoordinates(actor, actor.width * (0.5f + (i % 9 - 4) / 10f), actor.height * (0.5f + (i / 9 - 4) / 10f));
			Vector2 screen = Utility.ActorUtils.stageToScreenCoordinates(KiwiGame.gameStage, point.x, point.y);
			screen.set((int) screen.x, (int) (Gdx.graphics.getHeight() - 1 - screen.y));
			KiwiGame.gameStage.toStageCoordinates((int) screen.x, (int) screen.y, point);
			Actor hit = KiwiGame.gameStage.getRoot().hit(point.x, point.y);
			if (hit == null) {
				hit = KiwiGame.gameStage.baseTileGroup.hit(point.x, point.y);
			}
			while (hit != null && hit != actor) {
				hit = hit.parent;
			}
			if (hit == null) {
				continue;
			}
			if (!onScreen(screen)) {
				continue;
			}
			KiwiGame.uiStage.toStageCoordinates((int) screen.x, (int) screen.y, stagePoint);
			if (KiwiGame.uiStage.getRoot().hit(stagePoint.x, stagePoint.y) == null) {
				return screen;
			}
		}
		return null;
	}

	/** A screen point where a touch reaches the town's actor, once the town is panned to it as a player would where none is; null where panning shows none. */
	public Vector2 reach(Actor actor) throws InterruptedException {
		Vector2 point = screenPoint(actor);
		for (int i = 0; i < 8 && point == null && panTowards(actor); i++) {
			point = screenPoint(actor);
		}
		return point;
	}

	/** Taps the town's actor as a finger would, panning the town to it first where no point of it is reachable, then waits out the double-tap time. */
	public void tap(Actor actor) throws InterruptedException {
		Vector2 point = reach(actor);
		if (point == null) {
			throw new AssertionError("no point of " + describe(actor) + " on the screen where a touch reaches it");
		}
		touch(MotionEvent.ACTION_DOWN, point.x, point.y);
		touch(MotionEvent.ACTION_UP, point.x, point.y);
		frames(30);
	}

	/** Drags the town from the screen's middle to bring the actor's middle towards it, a third of the screen at most; false where it is there already. */
	public boolean panTowards(Actor actor) throws InterruptedException {
		Vector2 point = Utility.ActorUtils.toStageCoordinates(actor, actor.width / 2, actor.height / 2);
		Vector2 screen = Utility.ActorUtils.stageToScreenCoordinates(KiwiGame.gameStage, point.x, point.y);
		float width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
		float dx = Math.max(-width / 3, Math.min(width / 3, width / 2 - screen.x));
		float dy = Math.max(-height / 3, Math.min(height / 3, screen.y - height / 2));
		if (Math.abs(dx) < 20 && Math.abs(dy) < 20) {
			return false;
		}
		touch(MotionEvent.ACTION_DOWN, width / 2, height / 2);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, width / 2 + dx * i / 4, height / 2 + dy * i / 4);
		}
		touch(MotionEvent.ACTION_UP, width / 2 + dx, height / 2 + dy);
		return true;
	}

	private static boolean onScreen(Vector2 screen) {
		return screen.x >= 0 && screen.y >= 0 && screen.x < Gdx.graphics.getWidth() && screen.y < Gdx.graphics.getHeight();
	}

	private static boolean within(Actor actor, Actor ancestor) {
		for (; actor != null; actor = actor.parent) {
			if (actor == ancestor) {
				return true;
			}
		}
		return false;
	}

	private static String describe(Actor actor) {
		return actor == null ? "nothing" : actor.getClass().getSimpleName() + " " + actor.name;
	}

	/** The UI widget of that name that a touch at its middle reaches, once it shows and stays for half a second (frames run until then, twenty seconds at most), as a player waits for a list to load. */
	public Actor shown(String name) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000, still = 0;
		Actor found = null;
		while (System.currentTimeMillis() < end) {
			Actor now = reachable(KiwiGame.uiStage.getRoot(), name);
			if (now == null || now != found) {
				still = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - still >= 500) {
				return found;
			}
			found = now;
			frames(1);
		}
		return found == null ? KiwiGame.uiStage.getWidget(name) : found;
	}

	private static Actor reachable(Actor actor, String name) {
		if (name.equals(actor.name) && actor.visible) {
			Vector2 point = Utility.ActorUtils.toStageCoordinates(actor, actor.width / 2, actor.height / 2);
			Actor hit = KiwiGame.uiStage.getRoot().hit(point.x, point.y);
			if (within(hit, actor) || hit instanceof FlickScrollPane && within(actor, hit)) {
				return actor;
			}
		}
		for (Actor child : actor instanceof Group ? ((Group) actor).getActors() : Collections.<Actor>emptyList()) {
			Actor found = reachable(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Presses a HUD or popup widget (on the UI stage) at its middle as a finger would; fails where that is off the screen or reaches another actor. */
	public void press(Actor widget) throws InterruptedException {
		String missed = touchMiddle(widget);
		if (missed != null) {
			throw new AssertionError(missed);
		}
		frames(20);
	}

	/** Touches a widget on the UI stage at its middle, down and up; what the touch reached instead, or null where it reached the widget. */
	public String touchMiddle(Actor widget) throws InterruptedException {
		Vector2 point = Utility.ActorUtils.toStageCoordinates(widget, widget.width / 2, widget.height / 2);
		Vector2 screen = Utility.ActorUtils.stageToScreenCoordinates(KiwiGame.uiStage, point.x, point.y);
		screen.y = Gdx.graphics.getHeight() - 1 - screen.y;
		if (!onScreen(screen)) {
			return describe(widget) + " has its middle off the screen at " + screen.x + "," + screen.y;
		}
		touch(MotionEvent.ACTION_DOWN, screen.x, screen.y);
		Actor taker = KiwiGame.uiStage.getTouchFocus(0);
		String missed = null;
		if (!within(taker, widget) && !(taker instanceof FlickScrollPane && within(widget, taker))) {
			missed = "a touch on " + describe(widget) + " at " + screen.x + "," + screen.y + " reaches " + describe(taker) + " in " + describe(taker == null ? null : taker.parent);
		}
		touch(MotionEvent.ACTION_UP, screen.x, screen.y);
		return missed;
	}

	/** The player's data as the game server stand-in keeps it, once the queued actions are sent (its resources and assets stay the same a moment later). */
	public UserDataWrapper serverData() throws Exception {
		UserDataWrapper data = null;
		String last = null;
		for (int i = 0; i < 10; i++) {
			KiwiGame.serverSyncManager.forceSync();
			Thread.sleep(500);
			frames(10);
			String answer = Utilities.httpRequest(DatabaseLoader.getDiffUrl(DatabaseLoader.DiffOperation.GAME_START), null);
			data = (UserDataWrapper) ((GameResponse) JsonReader.toJava(answer, false)).jsonObject;
			String kept = data.userResources + " " + data.userAssets.length;
			if (kept.equals(last)) {
				break;
			}
			last = kept;
		}
		return data;
	}
}
