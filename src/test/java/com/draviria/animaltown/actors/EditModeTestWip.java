package com.draviria.animaltown.actors;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class EditModeTestWip {
	Town town;
	View view;

	void touch(int action, float x, float y) throws Exception {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		town.frames(2);
	}

	Vector2 screen(Stage stage, Actor a, float x, float y) {
		Vector2 p = Utility.ActorUtils.toStageCoordinates(a, x, y);
		Vector2 s = Utility.ActorUtils.stageToScreenCoordinates(stage, p.x, p.y);
		s.y = Gdx.graphics.getHeight() - 1 - s.y;
		return s;
	}

	String str(Vector2 v) {
		return (int) v.x + "," + (int) v.y;
	}

	void tap(Stage stage, Actor a) throws Exception {
		Vector2 s = screen(stage, a, a.width / 2, a.height / 2);
		touch(MotionEvent.ACTION_DOWN, s.x, s.y);
		touch(MotionEvent.ACTION_UP, s.x, s.y);
	}

	void dump(String tag) {
		StringBuilder sb = new StringBuilder();
		for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList) {
			if (a.userAsset == null || a.userAsset.getAsset().isFinalBorder() || a.userAsset.getAsset().isFirstBorder() || a instanceof SecondBorderActor) continue;
			Vector2 s = screen(KiwiGame.gameStage, a, a.width / 2, a.height / 3);
			sb.append("\n  ").append(a.getClass().getSimpleName()).append(' ').append(a.name).append(" st=").append(a.userAsset.getAssetStateId())
					.append(" at ").append(a.userAsset.x).append(',').append(a.userAsset.y).append(" scr=").append(str(s)).append(" size=").append(a.width).append('x').append(a.height);
		}
		Actor edit = KiwiGame.uiStage.findActor(WidgetId.HUD_EDIT_BUTTON.getName());
		sb.append("\n edit=").append(edit == null ? null : str(screen(KiwiGame.uiStage, edit, edit.width / 2, edit.height / 2)) + " vis=" + edit.visible + " size=" + edit.width + "x" + edit.height);
		Actor toggle = KiwiGame.uiStage.findActor(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.getName());
		sb.append("\n toggle=").append(toggle == null ? null : str(screen(KiwiGame.uiStage, toggle, toggle.width / 2, toggle.height / 2)) + " vis=" + toggle.visible);
		StringBuilder pops = new StringBuilder();
		for (Actor p : PopupGroup.getInstance().getActors()) pops.append(p.getClass().getSimpleName()).append(p.visible ? "+ " : "- ");
		System.out.println("DUMP " + tag + " res=" + User.getResources() + " coll=" + User.getCollectables() + " popups=" + pops + " cam="
				+ KiwiGame.gameStage.camera.position.x + "," + KiwiGame.gameStage.camera.position.y + " zoom=" + KiwiGame.gameStage.camera.zoom + " screen=" + Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight() + sb);
	}

	@Test
	public void rearrange() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			view = ((ViewGroup) town.activity.findViewById(android.R.id.content)).getChildAt(0);
			town.frames(50);
			dump("start");
			tap(KiwiGame.uiStage, KiwiGame.uiStage.findActor(WidgetId.FUE_OKAY_BUTTON.getName()));
			town.frames(50);
			Actor tg = KiwiGame.uiStage.findActor(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.getName());
			Vector2 sc = screen(KiwiGame.uiStage, tg, tg.width / 2, tg.height / 2);
			Vector2 st = new Vector2();
			KiwiGame.uiStage.toStageCoordinates((int) sc.x, (int) sc.y, st);
			Actor hit = KiwiGame.uiStage.getRoot().hit(st.x, st.y);
			System.out.println("HIT " + str(st) + " " + hit + " " + (hit == null ? "" : hit.name + " " + hit.getClass() + " parent " + hit.parent));
			for (Actor p = tg; p != null; p = p.parent) System.out.println("  chain " + p.getClass().getSimpleName() + " " + p.name + " " + p.x + "," + p.y + " " + p.width + "x" + p.height + " vis=" + p.visible + " t=" + p.touchable);
			tap(KiwiGame.uiStage, KiwiGame.uiStage.findActor(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.getName()));
			town.frames(30);
			com.draviria.animaltown.ui.ActiveModeHud hud = KiwiGame.uiStage.activeModeHud;
			System.out.println("HUD hidden=" + hud.dualVerticalHUD.isHidden() + " y=" + hud.dualVerticalHUD.y + " vis=" + hud.dualVerticalHUD.visible + " hudvis=" + hud.visible + " hudtouch=" + hud.touchable);
			town.frames(200);
			System.out.println("HUD hidden=" + hud.dualVerticalHUD.isHidden() + " y=" + hud.dualVerticalHUD.y + " vis=" + hud.dualVerticalHUD.visible);
			dump("toggled");
			tap(KiwiGame.uiStage, KiwiGame.uiStage.findActor(WidgetId.HUD_EDIT_BUTTON.getName()));
			town.frames(30);
			System.out.println("EDIT " + KiwiGame.gameStage.editMode);
		} finally {
			Town.stopServer();
		}
	}
}
