/*
 * Tests the asset sale and holds the helpers that the other sale tests share. townWithSales brings
 * a town past its first harvest and sets XP to exactly 30. It then runs SaleSystem.check and
 * closes the popups it raises. all gathers the actors of one type from an actor tree, and tap
 * presses a HUD icon. The test opens the sale and buys a flower bed for 27 silver, then checks
 * that the server holds the new asset. It also checks that an hour before the sale ends the icon
 * opens the last-chance popup, and that after the end the popup and the icon are gone.
 */
package com.draviria.animaltown.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.Town;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** H1: the asset sale: its HUD icon opens the sale, an item bought from it costs its discounted price; its last day is the last chance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AssetSaleJobTest {

	/** The town of a player through the tutorial (one harvest) at level 3, with the start's sale checks run and their popups closed. */
	static Town townWithSales() throws Exception {
		Town town = new Town();
		assertTrue(town.untilShown(120));
		town.closePopups();
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			// Only the first actor in state 203 is tapped; break stops the scan there.
			if (actor.userAsset != null && actor.userAsset.getAssetStateId() == 203) {
				town.tap(actor.activityStatus);
				break;
			}
		}
		town.frames(200);
		town.closePopups();
		// The delta is 30 minus the current count, so the total is exactly 30 whatever the harvest
		// gave; for example, 12 XP gets 18 added.
		User.updateResourceCount(Resource.XP, 30 - User.getResourceCount(Resource.XP));
		town.frames(10);
		town.closePopups();
		// check runs only after XP is set, and the 30 frames let the sale popups it raises open.
		SaleSystem.check();
		town.frames(30);
		// Popups are closed again until none is visible, since closing one can reveal another. A
		// popup that never closes keeps this loop running.
		while (!PopupGroup.hasNoVisiblePopup()) {
			town.closePopups();
		}
		return town;
	}

	/** The actors of a kind in a group and its groups, in order. */
	static <T> List<T> all(Actor actor, Class<T> kind) {
		// A matching actor is added without searching inside it; other groups are searched
		// depth-first in child order, so results follow the tree's order.
		List<T> found = new ArrayList<T>();
		if (kind.isInstance(actor))
			found.add(kind.cast(actor));
		else if (actor instanceof Group)
			for (Actor child : ((Group) actor).getActors())
				found.addAll(all(child, kind));
		return found;
	}

	/** A finger's press on a HUD icon (the widget id is left from the callers' older form). */
	static void tap(Town town, IClickListener icon, WidgetId widgetId) throws InterruptedException {
		// widgetId is not used. The cast requires the icon to be an Actor, or it throws
		// ClassCastException.
		town.press((Actor) icon);
	}

	@Test
	public void aSaleItemCostsItsDiscountedPriceAndTheLastDayIsTheLastChance() throws Exception {
		Town.startServer();
		try {
			Town town = townWithSales();
			BaseSaleHUDIcon icon = KiwiGame.uiStage.baseSaleHudIcon;
			assertTrue(KiwiGame.uiStage.hudList.contains(icon));
			tap(town, icon, WidgetId.BASE_SALE_HUD_ICON);
			PopUp sale = PopupGroup.findPopUp(WidgetId.SALE_POPUP);
			assertTrue(sale instanceof GeneralSalePopUp);
			// The pumpkin must have no sale item even though it is discounted.
			assertNull("discounted but not featured", sale.findActor("sale_item_pumpkin"));

			int silver = User.getResourceCount(Resource.SILVER);
			town.press(sale.findActor("sale_item_flower_bed"));
			// The buy press starts placing the item, so the new actor is the stage's
			// context-selected one until confirmed.
			DraggableActor bought = (DraggableActor) KiwiGame.gameStage.contextSelectedActor;
			assertEquals("flower_bed", bought.userAsset.getAsset().id);
			assertNull(PopupGroup.findPopUp(WidgetId.SALE_POPUP));
			town.press(KiwiGame.uiStage.purchaseModeContextMenu.findActor(WidgetId.EDIT_CONFIRM_BUTTON.getName()));
			// The price is charged at confirmation: 30 silver less 10% is 27.
			assertEquals("30 silver, 10% off", silver - 27, User.getResourceCount(Resource.SILVER));
			boolean onServer = false;
			for (UserAsset asset : town.serverData().userAssets)
				onServer |= asset.id == bought.userAsset.id;
			assertTrue(onServer);

			// 3600 seconds before saleEndTime puts the clock in the sale's final hour.
			Utility.setServerEpochTime(GameParameter.saleEndTime - 3600);
			tap(town, icon, WidgetId.BASE_SALE_HUD_ICON);
			assertTrue(PopupGroup.findPopUp(WidgetId.SALE_POPUP) instanceof LastChanceSalePopUp);
			// One second past the end; the 10 frames let the game close the popup and drop the
			// icon from the HUD.
			Utility.setServerEpochTime(GameParameter.saleEndTime + 1);
			town.frames(10);
			assertNull("the sale's end closes it", PopupGroup.findPopUp(WidgetId.SALE_POPUP));
			assertFalse(KiwiGame.uiStage.hudList.contains(icon));
		} finally {
			Town.stopServer();
		}
	}
}
