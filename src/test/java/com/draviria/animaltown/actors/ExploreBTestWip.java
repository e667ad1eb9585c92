package com.draviria.animaltown.actors;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ExploreBTestWip {
	Town town;
	View view;

	void touch(int action, float x, float y) throws Exception {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		town.frames(2);
	}

	Vector2 screen(Actor a) {
		Vector2 p = Utility.ActorUtils.toStageCoordinates(a, a.width / 2, a.height / 3);
		Vector2 s = Utility.ActorUtils.stageToScreenCoordinates(KiwiGame.gameStage, p.x, p.y);
		s.y = Gdx.graphics.getHeight() - 1 - s.y;
		return s;
	}

	void tap(Actor a) throws Exception {
		Vector2 s = screen(a);
		touch(MotionEvent.ACTION_DOWN, s.x, s.y);
		touch(MotionEvent.ACTION_UP, s.x, s.y);
	}

	void back() throws Exception {
		view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		town.frames(10);
	}

	void dump(String tag) {
		StringBuilder sb = new StringBuilder();
		for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList) {
			if (a.userAsset != null && a.userAsset.getAsset().isFinalBorder()) continue;
			if (a instanceof SecondBorderActor || a.userAsset != null && a.userAsset.getAsset().isFirstBorder()) continue;
			sb.append("\n  ").append(a.getClass().getSimpleName()).append(' ').append(a.name);
			if (a.userAsset != null) sb.append(" st=").append(a.userAsset.getAssetStateId()).append(" at ").append(a.userAsset.x).append(',').append(a.userAsset.y);
			sb.append(" tr=").append(a.isTransitioning).append(" scr=").append(screen(a).x).append(",").append(screen(a).y).append(" size=").append(a.width).append('x').append(a.height).append(" vis=").append(a.visible).append(" par=").append(a.parent == null ? null : a.parent.name);
		}
		StringBuilder pops = new StringBuilder();
		try {
			java.lang.reflect.Field f = PopupGroup.class.getDeclaredField("visiblePopUps");
			f.setAccessible(true);
			for (Object p : (java.util.List<?>) f.get(PopupGroup.getInstance())) pops.append(p.getClass().getSimpleName()).append(' ');
		} catch (Exception e) { throw new RuntimeException(e); }
		System.out.println("DUMP " + tag + " res=" + User.getResources() + " coll=" + User.getCollectables() + " popups=" + pops + " cam=" + KiwiGame.gameStage.camera.position.x+","+KiwiGame.gameStage.camera.position.y + " zoom=" + KiwiGame.gameStage.camera.zoom + " screen=" + Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight() + sb);
	}

	@Test
	public void explore() throws Exception {
		Town.startServer();
		try {
			town = new Town();
			assertTrue(town.untilShown(120));
			view = ((ViewGroup) town.activity.findViewById(android.R.id.content)).getChildAt(0);
			town.frames(50);
			dump("start");
			for (int i = 0; i < 6 && !PopupGroup.hasNoVisiblePopup(); i++) { back(); dump("back"); }
			ShadowLog.stream = System.out;
			for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList) {
				if (a.userAsset != null && a.userAsset.getAssetStateId() == 203) { tap(a); break; }
			}
			town.frames(200);
			dump("after pumpkin");
		} finally {
			Town.stopServer();
		}
	}
}
