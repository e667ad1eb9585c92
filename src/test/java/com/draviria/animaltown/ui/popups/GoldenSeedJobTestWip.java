package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** G6: during the golden seed sale the player plants a golden seed from the sale popup, grows and harvests it for a prize. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GoldenSeedJobTestWip {
	@Test
	public void plantAndHarvestAGoldenSeed() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.closePopups();
			UserAsset.getUserAssetsbyAssetId("pumpkin").get(0).associatedActor.tap(0);
			User.updateResourceCount(Resource.XP, 30);
			town.closePopups();
			SaleSystem.check();
			town.frames(10);
			assertNotNull(PopupGroup.findPopUp(WidgetId.GOLDEN_SEED_INTRO_POPUP));
			town.closePopups();

			KiwiGame.uiStage.goldenSeedSaleHudIcon.click(WidgetId.GOLDEN_SEED_SALE_HUD_ICON);
			PopupGroup.findPopUp(WidgetId.GOLDEN_SEED_INTRO_POPUP).click(WidgetId.PLANT_BUTTON);
			town.frames(10);
			assertTrue(KiwiGame.uiStage.market.visible);
			Actor seed = null;
			for (Actor tile : ((Group) KiwiGame.uiStage.market.currentActivePane.getWidget()).getActors()) {
				System.out.println("DUMP tile " + ((ShopItem.ShopItemWrapper) tile).asset.id);
				if (((ShopItem.ShopItemWrapper) tile).asset.id.equals("wt_golden_seed_crop")) {
					seed = tile;
				}
			}
			assertNotNull(seed);
			town.press(((Group) seed).findActor(WidgetId.SHOP_BUY_BUTTON.getName()));
			town.press(KiwiGame.uiStage.purchaseModeContextMenu.findActor(WidgetId.EDIT_CONFIRM_BUTTON.getName()));
			UserAsset crop = UserAsset.getUserAssetsbyAssetId("wt_golden_seed_crop").get(0);
			System.out.println("DUMP crop " + crop.getAssetStateId() + " gold " + User.getResourceCount(Resource.GOLD));
			crop.associatedActor.tap(0);
			town.frames(10);
			System.out.println("DUMP crop " + crop.getAssetStateId());
			Utility.setServerEpochTime(Utility.getCurrentEpochTimeOnServer() + 61);
			town.frames(30);
			System.out.println("DUMP crop " + crop.getAssetStateId());
			crop.associatedActor.tap(0);
			town.frames(30);
			System.out.println("DUMP crop " + crop.getAssetStateId() + " " + User.getResources() + User.getCollectables());
			assertNotNull(PopupGroup.findPopUp(WidgetId.GOLDEN_SEED_REWARD_POPUP));
		} finally {
			Town.stopServer();
		}
	}
}
