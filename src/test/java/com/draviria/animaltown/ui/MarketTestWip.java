package com.draviria.animaltown.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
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
public class MarketTestWip {
	Town town;
	View view;

	void touch(int action, Vector2 s) throws Exception {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, s.x, s.y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		town.frames(2);
	}

	void tap(Stage stage, Actor a) throws Exception {
		Vector2 p = Utility.ActorUtils.toStageCoordinates(a, a.width / 2, a.height / 2);
		Vector2 s = Utility.ActorUtils.stageToScreenCoordinates(stage, p.x, p.y);
		s.y = Gdx.graphics.getHeight() - 1 - s.y;
		System.out.println("TAP " + a.name + " at " + s.x + "," + s.y + " hit=" + stage.getRoot().hit(p.x, p.y) + " screen=" + Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight());
		touch(MotionEvent.ACTION_DOWN, s);
		touch(MotionEvent.ACTION_UP, s);
		town.frames(5);
	}

	void tap(WidgetId id) throws Exception {
		Actor a = KiwiGame.uiStage.findActor(id.getName());
		assertNotNull(id.getName(), a);
		tap(KiwiGame.uiStage, a);
	}

	static void tree(Actor a, String indent, StringBuilder sb) {
		if (!a.visible) return;
		sb.append(indent).append(a.getClass().getSimpleName()).append(' ').append(a.name).append(" @").append(a.x).append(',').append(a.y).append(' ').append(a.width).append('x').append(a.height).append('\n');
		if (a instanceof Group)
			for (Actor c : ((Group) a).getActors())
				tree(c, indent + " ", sb);
	}

	void dump(String tag) {
		StringBuilder pops = new StringBuilder();
		for (Actor g : PopupGroup.getInstance().getActors()) if (g instanceof Group) for (Actor p : ((Group) g).getActors()) pops.append(p.getClass().getSimpleName()).append(p.visible ? "+ " : "- ");
		System.out.println("DUMP " + tag + " res=" + User.getResources() + " popups=" + pops);
	}

	@Test
	public void market() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			view = ((ViewGroup) town.activity.findViewById(android.R.id.content)).getChildAt(0);
			town.frames(30);
			dump("start");
			tap(KiwiGame.uiStage, PopupGroup.findPopUp(WidgetId.NEW_FEATURE_POPUP).findActor(WidgetId.CLOSE_BUTTON.getName()));
			dump("nf closed");
			tap(WidgetId.FUE_OKAY_BUTTON);
			town.frames(60);
			dump("fue ok");
			Actor m = KiwiGame.uiStage.findActor(WidgetId.HUD_MARKET_BUTTON.getName());
			System.out.println("HUD " + Utility.ActorUtils.toStageCoordinates(m, 0, 0).y + " hudvis " + KiwiGame.uiStage.activeModeHud.visible + " " + KiwiGame.uiStage.activeModeHud.y);
			tap(WidgetId.HUD_MARKET_BUTTON);
			dump("market");
			StringBuilder sb = new StringBuilder();
			tree(KiwiGame.uiStage.market, "", sb);
			System.out.println(sb);
		} finally {
			Town.stopServer();
		}
	}
}
