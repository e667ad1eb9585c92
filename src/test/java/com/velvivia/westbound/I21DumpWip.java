package com.velvivia.westbound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Scratch for issue 21: prints the UI stage's actors with their stage boxes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class I21DumpWip {
	static void dump(Actor a, String indent, int depth) {
		if (depth > 12) return;
		Vector2 p = Utility.ActorUtils.toStageCoordinates(a, 0, 0);
		System.out.println("I21 " + indent + a.getClass().getSimpleName() + " " + a.name + " at " + p.x + "," + p.y + " size " + a.width + "x" + a.height
				+ (a.visible ? "" : " HIDDEN") + (a.touchable ? "" : " UNTOUCHABLE") + (a instanceof Button ? check(a) : ""));
		if (a instanceof Group && a.visible)
			for (Actor c : ((Group) a).getActors()) dump(c, indent + "  ", depth + 1);
	}

	static String pt(Vector2 v) {
		return v == null ? "NONE" : v.x + "," + v.y;
	}

	static boolean within(Actor a, Actor b) {
		for (; a != null; a = a.parent) if (a == b) return true;
		return false;
	}

	static Vector2 local(Actor actor, Vector2 sp) {
		Vector2 point = actor.parent == null ? new Vector2(sp.x, sp.y) : local(actor.parent, sp);
		Group.toChildCoordinates(actor, point.x, point.y, point);
		return point;
	}

	static String check(Actor widget) {
		Vector2 point = Utility.ActorUtils.toStageCoordinates(widget, widget.width / 2, widget.height / 2);
		if (point.x < 0 || point.y < 0 || point.x >= 800 || point.y >= 480) return "  <<OFFSCREEN>>";
		Vector2 root = local(KiwiGame.uiStage.getRoot(), point);
		Actor hit = KiwiGame.uiStage.getRoot().hit(root.x, root.y);
		while (hit instanceof FlickScrollPane && hit != widget && within(widget, hit)) {
			Actor content = ((FlickScrollPane) hit).getWidget();
			Vector2 inner = local(content, point);
			hit = content.hit(inner.x, inner.y);
		}
		return within(hit, widget) ? "  ok" : "  <<HITS " + (hit == null ? "nothing" : hit.getClass().getSimpleName() + " " + hit.name + " in " + (hit.parent == null ? "" : hit.parent.getClass().getSimpleName() + " " + hit.parent.name)) + ">>";
	}

	@Test
	public void dump() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			town.untilShown(120);
			System.out.println("I21 ===== game");
			for (com.draviria.animaltown.actors.PlaceableActor a : KiwiGame.gameStage.placeableActorsList) {
				Vector2 p = Utility.ActorUtils.toStageCoordinates(a, 0, 0);
				Actor hit = KiwiGame.gameStage.getRoot().hit(p.x + a.width / 2, p.y + a.height / 2);
				System.out.println("I21 " + a.getClass().getSimpleName() + " " + (a.userAsset == null ? a.name : a.userAsset.getAsset().id) + " tile "
						+ (a.getBasePrimaryTile() == null ? "-" : a.getBasePrimaryTile().isoX + "," + a.getBasePrimaryTile().isoY) + " at " + p.x + "," + p.y + " size " + a.width + "x" + a.height
						+ " scale " + a.scaleX + " z " + a.zOrder + "/" + a.getComputedZOrder() + " index " + a.parent.getActors().indexOf(a) + " parent " + a.parent.name
						+ " midhit " + (hit == null ? null : hit.getClass().getSimpleName() + " " + hit.name) + " screenPoint " + pt(Town.screenPoint(a))
						+ " status " + (a.activityStatus == null ? "-" : a.activityStatus.getClass().getSimpleName() + (a.activityStatus.parent == null ? " unparented" : " in " + a.activityStatus.parent.name) + " " + pt(Town.screenPoint(a.activityStatus))));
			}
			town.closePopups();
			for (com.draviria.animaltown.actors.PlaceableActor a : KiwiGame.gameStage.placeableActorsList) {
				if (a.userAsset == null) continue;
				String chain = "";
				for (Actor c = a; c != null; c = c.parent) chain += " <" + c.getClass().getSimpleName() + " " + c.name + (c.visible ? "" : " HIDDEN") + (c.touchable ? "" : " UNTOUCHABLE") + " @" + c.x + "," + c.y + ">";
				System.out.println("I21 after " + a.userAsset.getAsset().id + " screenPoint " + pt(Town.screenPoint(a)) + chain);
				StringBuilder grid = new StringBuilder();
				for (int i = 0; i < 81; i++) {
					Vector2 point = Utility.ActorUtils.toStageCoordinates(a, a.width * (0.5f + (i % 9 - 4) / 10f), a.height * (0.5f + (i / 9 - 4) / 10f));
					Actor hit = KiwiGame.gameStage.getRoot().hit(point.x, point.y);
					grid.append(hit == a ? 'A' : hit == null ? '.' : hit instanceof com.draviria.animaltown.actors.PlaceableActor && ((com.draviria.animaltown.actors.PlaceableActor) hit).userAsset != null ? ((com.draviria.animaltown.actors.PlaceableActor) hit).userAsset.getAsset().id.charAt(0) : '?');
					if (i % 9 == 8) grid.append('|');
				}
				System.out.println("I21   grid " + grid);
			}
			System.out.println("I21 ===== town");
			dump(KiwiGame.uiStage.getRoot(), "", 0);
			ReFillPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.AXE_GENERATOR, UserAsset.getUserAssetsbyAssetId("carson").get(0), UiText.RECHARGE_AXE_GENERATOR_POPUP_TITLE, "axe_refill");
			town.frames(20);
			System.out.println("I21 ===== refill");
			dump(PopupGroup.getInstance(), "", 0);
			town.closePopups();
			InspectableAssetPopup.add(AssetHelper.getAssetInspectTaskDao().queryForId(1));
			InspectableAssetPopup.convertMessageMaptoString();
			town.tap(UserAsset.getUserAssetsbyAssetId("carson").get(0).associatedActor);
			Utility.setServerEpochTime(Utility.getCurrentEpochTimeOnServer() + 10);
			town.frames(5);
			System.out.println("I21 ===== story");
			dump(PopupGroup.getInstance(), "", 0);
		} finally {
			Town.stopServer();
		}
	}
}
