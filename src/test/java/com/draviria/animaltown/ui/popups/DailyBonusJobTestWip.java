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
public class DailyBonusJobTestWip {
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
			UserAsset.getUserAssetsbyAssetId("wt_bonus_wheel").get(0).associatedActor.tap(0);
			town.frames(30);
			dump("after tap");
			DailyBonusPopUp popup = (DailyBonusPopUp) PopupGroup.findPopUp(WidgetId.DAILY_BONUS_POPUP);
			System.out.println("DUMP spin " + popup.spinCount);
			popup.click(WidgetId.BONUS_POPUP_SPIN_WHEEL);
			town.frames(500);
			System.out.println("DUMP spun " + popup.spinCount + " idx " + popup.currentProbabilityIndex + " enabled " + popup.rewardCollectionEnabled);
			popup.click(WidgetId.getValue("SPIN_BUTTON_REWARD_" + (popup.currentProbabilityIndex + 1)));
			town.frames(30);
			dump("after collect");
			popup.click(WidgetId.BUT_SPIN_MAIN_BUTTON);
			town.frames(10);
			dump("after buy " + popup.spinCount);
			popup.click(WidgetId.CLOSE_BUTTON);
			town.frames(10);
			dump("after close");
		} finally {
			Town.stopServer();
		}
	}
}
