package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.SpinTheWheelActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketPopup;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.ui.popups.GoldenSeedSalePopup;
import com.draviria.animaltown.ui.popups.HolidayPopUp;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.sale.BaseResourceSalePopUp;
import com.draviria.animaltown.ui.sale.BaseSalePopUp;
import com.draviria.animaltown.ui.sale.BundleSalePopUp;
import com.draviria.animaltown.ui.sale.HelperAxeSalePopup;
import com.draviria.animaltown.ui.sale.HelperSalePopup;
import com.draviria.animaltown.ui.sale.NoDiscountNewBundleSalePopUp;
import com.draviria.animaltown.ui.sale.SpinTheWheelHudIcon;
import com.draviria.animaltown.ui.sale.TapjoySalePopup;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;
import java.util.List;

/*
 * This class contains methods for checking different types of Sales. Every sale has its own start and end time in GameParameter.
 * */
public class SaleSystem {

	// this is used to make sure we are not checking for sales multiple times at game start.
	public static boolean checkedAtGameStart = false;

	/*
	 * Runs the check of every sale popup once, only in the user's own default village.
	 * */
	public static void check() {
		// All conditions must hold: home village, not visiting, no forced guided task, and XP
		// level 3 or more. The XP entry of currentLevelMap must exist or this throws.
		if(!checkedAtGameStart && Config.CURRENT_LOCATION == GameLocation.DEFAULT && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() && User.currentLevelMap.get(DbResource.Resource.XP).level>2){			
			
			BaseSalePopUp.check();
			HolidayPopUp.check();
			BaseResourceSalePopUp.check();
			GoldenSeedSalePopup.check();
			ProgressiveSalePopUp.check();
			BundleSalePopUp.check(false);
			ScratchOffTicketPopup.check();
			TapjoySalePopup.check();
			HelperSalePopup.check();
			NoDiscountNewBundleSalePopUp.check(false);
			HelperAxeSalePopup.check();
			BogoPopup.check();
			JackpotRewardPopup.check();
			JackpotPopup.check();
			SpinTheWheelActor.place();
			if (isSpinTheWheelOn()) {
				KiwiGame.uiStage.spinTheWheelHudIcon = (SpinTheWheelHudIcon) KiwiGame.uiStage.initializeHud(KiwiGame.uiStage.spinTheWheelHudIcon, SpinTheWheelHudIcon.class);
			}
			
			// Set only after every check returns, so if one throws, the next call runs them all
			// again. disposeOnFinish clears it for the next game start.
			checkedAtGameStart = true;
		}
	}

	/*
	 * This returns true if the sale is currently ON, and the current time is between startTime and endTime.
	 * */
	public static boolean isResourceSaleOn() {
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// The window includes the start and excludes the end. With start 100 and end 200, times
		// 100 and 199 are on and 200 is off. If start equals end, the sale is never on.
		if(currentTime - GameParameter.resourceSaleStartTime >= 0 && currentTime - GameParameter.resourceSaleEndTime < 0f) {
			PlanItem resPlanItem = PlanItem.getBestDiscountedItem();
			// A best item with a 0% discount turns the sale off. When no item is found (null), the
			// time window alone decides.
			if(resPlanItem != null && resPlanItem.salePercentage == 0){
				return false;
			}else{
					return true;
			}
		}else{
			return false;
		}
	}

	/*
	 * This returns true if the sale is currently ON, and the current time is between startTime and endTime.
	 * */
	public static boolean isHolidayOn() {
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		if(currentTime - GameParameter.holidayStartTime >= 0 && currentTime - GameParameter.holidayEndTime < 0f){
			return true;
		}else{
			return false;
		}
	}

	public static boolean isSpinTheWheelOn() {
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		if(currentTime - GameParameter.spinTheWheelStartTime >= 0 && currentTime - GameParameter.spinTheWheelEndTime < 0f) {
			return true;			
		} else {
			return false;
		}
	}
	
	public static boolean isProgressiveSaleOn() {
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// Needs XP level 3 or more as well as the time window.
		if (User.getLevel(DbResource.Resource.XP) >= 3 && currentTime - GameParameter.progressiveStartTime >= 0 && currentTime - GameParameter.progressiveEndTime < 0f){
			return true;
		} else{
			return false;
		}
	}
	
	public static boolean isBogoSaleOn() {
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// Needs XP level 5 or more, the time window, and a bogo category that is set and resolves
		// to an asset category.
		if (User.getLevel(DbResource.Resource.XP) >= 5 && (currentTime - GameParameter.bogoStartTime >= 0)
				&& (currentTime - GameParameter.bogoEndTime < 0f) && (GameParameter.bogocategory != null) && (GameParameter.bogocategory!="")
				&& (AssetHelper.getAssetCategory(GameParameter.bogocategory) != null)){
			return true;
		} else{
			return false;
		}
	}
	
	public static boolean isAssetSaleOn() {
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		if(currentTime - GameParameter.saleStartTime >= 0 && currentTime - GameParameter.saleEndTime < 0f){
			return true;
		}else{
			return false;
		}
	}

	/*
	 * This returns true if the sale is currently ON, and the current time is between startTime and endTime.
	 * */
	public static boolean isGoldenSeedSaleOn() {
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		if(currentTime - GameParameter.goldenSeedSaleStartTime >= 0 && currentTime - GameParameter.goldenSeedSaleEndTime < 0f){
			return true;
		}else{
			return false;
		}
	}

	public static boolean isLostCargoOn() {
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		if(currentTime - GameParameter.lostCargoStartTime >= 0 && currentTime - GameParameter.lostCargoEndTime < 0f){
			return true;
		}else{
			return false;
		}
	}

	/*
	 * This returns true if asset sale is currently ON, unless the list of sale assets is known to be empty.
	 * */
	public static boolean isAnyAssetOnSale() {
		if(isAssetSaleOn()){
			List<Asset> saleAssetList = BaseSalePopUp.getAllValidSaleAssets();
			// Only a known empty list turns the sale off. A null list leaves it on.
			if(saleAssetList != null && saleAssetList.size() == 0){
				return false;
			}
			return true;
		}
		return false;
	}

	/*
	 * This returns true if the sale is currently ON, and the current time is between startTime and endTime.
	 * */
	public static boolean isTapjoySaleOn() {
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		if(currentTime - GameParameter.tapjoySaleStartTime >= 0 && currentTime - GameParameter.tapjoySaleEndTime < 0f){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Lets the next check() run every sale popup check again.
	 */
	public static void disposeOnFinish() {
		checkedAtGameStart = false;
	}

	/**
	 * Ends the asset sale at once by zeroing the in-memory end time. It stores end = start so the
	 * saved window is empty after a reload.
	 */
	@Deprecated
	public static void disableSale() {
		GameParameter.saleEndTime = 0;
		GameParameter startParam = AssetHelper.getGameParameter(GameParameter.GameParam.SALE_START_TIME.getKey());
		if(startParam != null){
			GameParameter endParam = AssetHelper.getGameParameter(GameParameter.GameParam.SALE_END_TIME.getKey());
			if(endParam != null){
				endParam.value = startParam.value;
				try {
					endParam.update();
				} catch (SQLException e) {
					// On a failed update only the stored end time stays unchanged. The in-memory
					// end time is already 0.
					e.printStackTrace();
				}
			}
		}
	}
}
