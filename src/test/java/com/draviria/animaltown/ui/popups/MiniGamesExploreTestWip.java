package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MiniGamesExploreTestWip {
	static void dump(String what) {
		StringBuilder sb = new StringBuilder("DUMP " + what + ": popups=");
		for (Actor a : PopupGroup.getInstance().getActors()) sb.append(a instanceof Group && a.name == null ? ((Group) a).getActors().get(0).name : a.name).append(a.visible ? "+" : "-").append(' ');
		sb.append(" level=").append(User.getLevel(DbResource.Resource.XP)).append(" res=").append(User.getResources()).append(" coll=").append(User.getCollectables());
		sb.append(" odds=").append(User.userDailyBonus.getMiniGameOdd()).append(" wheel=").append(UserAsset.getUserAssetsbyAssetId("wt_bonus_wheel").size());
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
			UserAsset.getUserAssetsbyAssetId("pumpkin").get(0).associatedActor.tap(0);
			town.frames(30);
			User.updateResourceCount(DbResource.Resource.XP, 150);
			town.frames(30);
			for (int i = 0; i < 10 && !PopupGroup.hasNoVisiblePopup(); i++) { PopupGroup.getInstance().onBackPressed(); town.frames(10); }
			dump("level 6");
			com.draviria.animaltown.user.SaleSystem.check();
			town.frames(200);
			dump("after check");
			System.out.println("DUMP hud " + com.draviria.animaltown.KiwiGame.uiStage.jackpotHudIcon + " " + com.draviria.animaltown.KiwiGame.uiStage.spinTheWheelHudIcon + " " + com.draviria.animaltown.KiwiGame.uiStage.scratchOffTicketHudIcon + " " + com.draviria.animaltown.KiwiGame.uiStage.goldenSeedSaleHudIcon + " wheel " + UserAsset.getUserAssetsbyAssetId("sw_spin_wheel").size());
			for (int i = 0; i < 10 && !PopupGroup.hasNoVisiblePopup(); i++) { dump("closing"); PopupGroup.getInstance().onBackPressed(); town.frames(20); }
			dump("closed");
		} finally {
			Town.stopServer();
		}
	}
}
