/*
 * Checks the sale rules on the bundled game data with no town shown. The game is set up inside a
 * Robolectric activity, and then GameParameter's sale times and the player's XP are set directly.
 * SaleSystem, Plan and PlanItem are then asked what is on sale and for how much, with every window
 * set relative to one server time read in setup.
 */
package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.sale.BundleSalePopUp;
import com.draviria.animaltown.util.Utility;
import com.velvivia.westbound.AndroidGame;
import com.velvivia.westbound.Town;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The sale rules on the bundled game data, without a town: windows, pack bonuses, plan items and the plans on sale. */
@RunWith(RobolectricTestRunner.class)
public class SaleSystemTest {
	private long now;

	@Before
	public void openGameData() throws Exception {
		Town.startServer();
		// External storage is marked as mounted and its directory created before initializeGame,
		// which must return true.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		assertTrue(Robolectric.buildActivity(AndroidGame.class).create().get().initializeGame(false));
		GameParameter.initializeOnCreate();
		setLevel(0);
		now = Utility.getCurrentEpochTimeOnServer();
	}

	@After
	public void stopServer() {
		Town.stopServer();
	}

	/**
	 * XP is written first because initializeUserLevels derives the levels from it; 0 XP keeps the
	 * player below the progressive sale's level.
	 */
	private void setLevel(int xp) {
		User.getResources().put(Resource.XP, xp);
		User.initializeUserLevels();
	}

	@Test
	public void salesRunFromTheirStartUntilTheirEnd() {
		assertTrue(SaleSystem.isAssetSaleOn() && SaleSystem.isResourceSaleOn() && SaleSystem.isHolidayOn());
		GameParameter.saleStartTime = now;
		GameParameter.saleEndTime = now + 100;
		assertTrue(SaleSystem.isAnyAssetOnSale());
		// A sale that ends at the current time counts as over, and one that starts later counts as
		// not yet on.
		GameParameter.saleEndTime = now;
		assertFalse(SaleSystem.isAssetSaleOn());
		GameParameter.saleStartTime = now + 100;
		GameParameter.saleEndTime = now + 200;
		assertFalse(SaleSystem.isAnyAssetOnSale());
		// disableSale ends the window by setting its end time to 0.
		SaleSystem.disableSale();
		assertEquals(0, GameParameter.saleEndTime);

		assertFalse("below level 3", SaleSystem.isProgressiveSaleOn());
		setLevel(30);
		assertTrue(SaleSystem.isProgressiveSaleOn());
		GameParameter.progressiveEndTime = now;
		assertFalse(SaleSystem.isProgressiveSaleOn());
	}

	@Test
	public void packsGiveTheirSalePercentageMoreOnlyWhileASaleRuns() {
		PlanItem best = PlanItem.getBestDiscountedItem();
		assertEquals(20, best.salePercentage);
		Plan silver = AssetHelper.getPlansWithProductId("silver_12000");
		PlanItem item = silver.getPlanItems().get(0);
		assertEquals(Resource.SILVER, item.getDBResource().getResource());
		assertNull(item.getAsset());
		// The pack holds 12000 silver; with the 20 percent sale it gives 12000 plus 2400, which is
		// 14400.
		assertEquals(14400, silver.getResourceQuantity(Resource.SILVER));
		assertEquals(1000, AssetHelper.getPlansWithProductId("silver_1000").getResourceQuantity(Resource.SILVER));

		// Ending the resource sale drops the pack to its base 12000. At 30 XP the progressive sale
		// brings back 14400 until its own end time is reached.
		GameParameter.resourceSaleEndTime = now;
		assertEquals(12000, item.getQuantity());
		setLevel(30);
		assertEquals("progressive sale", 14400, item.getQuantity());
		GameParameter.progressiveEndTime = now;
		assertEquals(12000, item.getQuantity());
		assertEquals(12000, item.getOriginalQuantity());

		List<String> kinds = new ArrayList<String>();
		for (PlanItem planItem : AssetHelper.getPlansWithProductId("starter_pack").getPlanItems())
			kinds.add(planItem.itemType + ":" + (planItem.getAsset() != null ? planItem.getAsset().id : planItem.getDBResource().id));
		// Each starter pack item reads as its type, then the id of its asset or, when it has none,
		// the id of its resource.
		assertEquals("[resource:gold, resource:silver, asset:flower_bed]", kinds.toString());
		assertNull(AssetHelper.getPlan(30).getPlanItems().get(0).getItem());
		assertEquals("gold", ProgressiveSalePopUp.getProgressiveSaleItemType());
	}

	@Test
	public void bundlesOnSaleAreThoseStartedAndNotOverForADay() {
		List<String> onSale = new ArrayList<String>();
		for (Plan plan : Plan.getSalePlans(now))
			onSale.add(plan.name);
		assertEquals("[starter_pack, starter_pack_weekend]", onSale.toString());
		assertEquals("helper_bundle", Plan.getNoDiscountSalePlans(now).get(0).name);
		// At the fixed time 1577836799 no bundle is on sale.
		assertTrue(Plan.getSalePlans(1577836799L).isEmpty());

		Plan weekend = AssetHelper.getPlansWithProductId("starter_pack_weekend");
		long expiry = weekend.getExpirySaleTime();
		// The first expiry is one hour past a time taken during this call, so it lies between now
		// plus 3600 and the server time read afterwards plus 3600.
		assertTrue(expiry >= now + 3600 && expiry <= Utility.getCurrentEpochTimeOnServer() + 3600);
		User.setPreference(BundleSalePopUp.getPreferenceString(weekend), "1000");
		// A stored preference of 1000 sets the expiry to 1000 plus 3600, which is 4600.
		assertEquals(1000 + 3600, weekend.getExpirySaleTime());
		assertEquals(2145830400L, AssetHelper.getPlansWithProductId("starter_pack").getExpirySaleTime());
	}
}
