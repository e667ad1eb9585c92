package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.location.GameLocation;

import java.util.List;

/**
 * The guided tutorial of a new player. While guided tasks are left the game is not active yet: a
 * forced task keeps the HUD offers away and new actors wait untouchable; the quests activate the
 * game once no guided task is left. The HUD and popup groups are the tutorial's layers of the UI stage.
 */
public class GuidedTaskGroup extends Group {
	public static final Group hudGroup = new Group("GUIDED_TASK_HUD_GROUP");
	public static final Group popupGroup = new Group("GUIDED_TASK_POPUP_GROUP");
	private static boolean gameActive = true;

	public GuidedTaskGroup(String name, Skin skin) {
		super(name);
	}

	/** With guided tasks left to do, the game starts guided. */
	public void initialize() {
		gameActive = !hasPendingTasks();
	}

	/** The first guided task not done yet forces the player to do it. */
	public boolean hasForcedTask() {
		if (gameActive) {
			return false;
		}
		List<GuidedTask> tasks = GuidedTask.getPendingGuidedTasks();
		return !tasks.isEmpty() && tasks.get(0).isForced();
	}

	/** A forced task holds the HUD in the home town; ActiveModeHud.draw gives its touch back once none is. */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (KiwiGame.uiStage.activeModeHud != null && Config.CURRENT_LOCATION == GameLocation.DEFAULT && hasForcedTask()) {
			KiwiGame.uiStage.activeModeHud.touchable = false;
		}
	}

	public static boolean hasPendingTasks() {
		return !GuidedTask.getPendingGuidedTasks().isEmpty();
	}

	public static void activateGame() {
		gameActive = true;
	}

	public static boolean isGameActive() {
		return gameActive;
	}

	/** Makes the actor, and with children every actor of a group in it, take touches or not. */
	public static void setTouchable(Actor actor, boolean touchable, boolean withChildren) {
		actor.touchable = touchable;
		if (withChildren && actor instanceof Group) {
			for (Actor child : ((Group) actor).getActors()) {
				setTouchable(child, touchable, true);
			}
		}
	}

	/** A neighbour's town shows no hints of the player's own tutorial. */
	public void onVisitingNeighbor() {
		visible = hudGroup.visible = popupGroup.visible = false;
	}

	public void onReturningHome() {
		visible = hudGroup.visible = popupGroup.visible = true;
	}

	public static void disposeOnFinish() {
		gameActive = true;
		hudGroup.clear();
		popupGroup.clear();
	}
}
