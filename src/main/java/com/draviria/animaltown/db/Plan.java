/*
 * Maps a row of the plans table through ORMLite and carries the purchase flow for an in-app
 * bundle. Items are loaded lazily from AssetHelper. When backed_plan names another plan, that
 * plan's items and cost are folded into this one. Store purchases enter through the static
 * onPlanPurchaseSuccess, which finds the plan by product id, tallies resource items into a
 * difference map, reports the purchase to the server, updates local resources and HUD sale icons,
 * then calls assetPlansPurchase to put asset items into the inventory. getSalePlans and
 * getNoDiscountSalePlans filter plans by their sale window, and getMD5HashString feeds the
 * verification base class.
 */
package com.draviria.animaltown.db;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SaleAssetBuyPopup;
import com.draviria.animaltown.ui.sale.BundleSalePopUp;
import com.draviria.animaltown.ui.sale.NoDiscountNewBundleSalePopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.util.Utilities;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@DatabaseTable(tableName = "plans")
public class Plan extends VerifiableDaoEnabled<Plan, Integer> {
    
    @DatabaseField(columnName = "plan_id", id=true)
    public int id;
    
    @DatabaseField
    public String name;
    
    @DatabaseField
    public String description;
    
    /**
     * Base price of the plan; getActualCost adds a backed plan's price to it unless discountCost
     * is set.
     */
    @DatabaseField
    private double cost;

    @DatabaseField(columnName = "cost_gold")
    private int costGold;

    @DatabaseField(columnName = "cost_silver")
    private int costSilver;

    @DatabaseField(columnName = "cost_axe")
    private int costAxe;
    
    @DatabaseField(columnName = "cost_cheer")
    private int costCheer;
    
    /**
     * When above zero, getActualCost returns this value instead of cost, and no backed plan cost
     * is added.
     */
    @DatabaseField(columnName = "discount_cost")
    private double discountCost;
    
    @DatabaseField(columnName = "min_level")
    public int minLevel;
    
    /**
     * Compared with the caller's time in the sale filters, in the same unit as ONE_DAY, which is
     * added to expirySaleTime.
     */
    @DatabaseField(columnName = "start_sale_time")
    public long startSaleTime;	
    
    /**
     * Fixed sale end, returned by getExpirySaleTime only when expirySaleDuration is not positive;
     * the sale filters keep the plan for ONE_DAY past it.
     */
    @DatabaseField(columnName = "expiry_sale_time")
    private long expirySaleTime;	
    
    /**
     * Id of another plan whose items and cost are appended to this one's, resolved through
     * AssetHelper.getPlan.
     */
    @DatabaseField(columnName = "backed_plan")
    private int backedPlan;
    
    @DatabaseField
    public float probability;	
    
    @DatabaseField
    public int version;

    @DatabaseField(columnName = "display_order")
    public int displayOrder;
    
    /**
     * When true, a purchase leaves the matching bundle HUD icon in place unless that bundle
     * contains a bound helper asset.
     */
    @DatabaseField(columnName = "is_for_payer")
    public boolean isForPayer;
    
    //Time in Minutes
    @DatabaseField(columnName = "expiry_sale_duration")
    public long expirySaleDuration;
    
    /**
     * Store product id; the static purchase callback finds plans by it, and HUD icons are matched
     * on it as well as on id.
     */
    @DatabaseField(columnName = "product_identification_number")
    public String productIdentificationNumber;
    
    /**
     * Filled lazily by getPlanItems and not persisted; it also holds the backed plan's items.
     */
    private List<PlanItem> planItems;

    /**
     * Equals 86400, one day in seconds.
     */
    public static final long ONE_DAY = 24L * 60L * 60L;
    /**
     * Held in memory only, with no column; the purchase handlers set it to PURCHASED on the bundle
     * shown in the HUD.
     */
    private SaleStatus saleStatus = SaleStatus.INACTIVE;
    /**
     * Plans named exclusive_<resource id> are looked up by getNearestFloorPlan, and getType skips
     * past this prefix.
     */
    public static String EXCLUSIVE_PREFIX = "exclusive";
    
    /**
     * a flag set when a bound helper plan is bought in assetPlansPurchase(); after the purchase the bound helpers
     * market category is repopulated.
     */
    private boolean boundHelperBuyFlag = false;
							
    public Plan() {
	
    }
    
    /**
     * Sets only the listed fields; every other column keeps its Java default.
     */
    Plan(int id, String name, String description, double cost, int costInCheer, String productIdentificationNumber) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.cost = cost;
        this.costGold = costInCheer;
        this.productIdentificationNumber = productIdentificationNumber;
    }
    
    public void setSaleStatus(SaleStatus status) {
    	this.saleStatus = status;
    }
    
    public SaleStatus getSaleStatus() {
    	return this.saleStatus;
    }
    
    /**
     * The list is cached on the first call, and a backed plan's items are appended once,
     * recursively through that plan's own getPlanItems; the cache is never rebuilt for this
     * instance.
     */
    public List<PlanItem> getPlanItems() {
        if (planItems == null) {
            planItems = AssetHelper.getPlanItemFC(this);
            
            //check for backed design
            Plan backedOriginalPlan = getBackedPlan();
            if(backedOriginalPlan != null) {
            	planItems.addAll(backedOriginalPlan.getPlanItems());
            }
        }
        return planItems;
    }
    
    /**
     * Compares each item's resource id case-insensitively with the resource's absolute name and
     * returns the first match's sale-adjusted quantity, or 0 when nothing matches.
     */
    public int getResourceQuantity(Resource resource) {
        for(PlanItem planItem:getPlanItems()){
            if(planItem.getDBResource().id.equalsIgnoreCase(resource.getAbsoluteName())){
                return planItem.getQuantity();
            }
        }
        return 0;
    }
    
    /**
     * @param resource
     * @return quantity of resources in plan
     */
    public int getResourceQuantity(DbResource resource) {
        // The quantity returned is the sale-adjusted one from PlanItem.getQuantity, not the stored
        // base quantity.
        for(PlanItem planItem : getPlanItems()){
            if(planItem.getDBResource().id == resource.id){
                return planItem.getQuantity();
            }
        }
        return 0;
    }

    @Override
    public String toString() {

        return "[Plan: name: "+name+", desc: "+description+", cost: "+cost+ "productIdentificationNumber =" + productIdentificationNumber + " ]";
    }
    
 /**
  * Keeps discount plans whose start has passed and which either end more than a day after their
  * fixed expiry or use a per-user duration. For example, start 100, expirySaleTime 200 and timeNow
  * 50000 give 200 + 86400 = 86600 > 50000, so the plan is kept. At timeNow 90000 it is dropped
  * unless expirySaleDuration is positive.
  */
 public static List<Plan> getSalePlans(long timeNow) {
    	

		List<Plan> allDiscountPlans = AssetHelper.getDiscountPlans();
		List<Plan> activeDiscountPlans = new ArrayList<Plan>();
		for(Plan plan:allDiscountPlans){
			
			if ( plan.startSaleTime <= timeNow && 
					  ( plan.getExpirySaleTimeADayAfter() > timeNow  || plan.expirySaleDuration > 0 ) )
					 {			
				activeDiscountPlans.add(plan);
			}
			
		}
		return activeDiscountPlans;
	}
 
 /**
  * Applies the same window test as getSalePlans, but to the plans without a discount.
  */
 public static List<Plan> getNoDiscountSalePlans(long timeNow) {
		
		List<Plan> allNoDiscountPlans = AssetHelper.getNoDiscountPlans();
		List<Plan> activeNoDiscountPlans = new ArrayList<Plan>();
		
		for(Plan plan:allNoDiscountPlans){
			
			if ( plan.startSaleTime <= timeNow && 
					( plan.getExpirySaleTimeADayAfter() > timeNow  || 
							plan.expirySaleDuration > 0				) )
			{

				activeNoDiscountPlans.add(plan);
			}
			
		}
		
		return activeNoDiscountPlans;
	}

    /**
     * With a positive duration, the end is the first-show time stored in user preferences under
     * the bundle popup's key plus the duration in seconds. When no time is stored, the current
     * server time is used, so the end moves forward on each call. For example, first shown at 1000
     * with a duration of 90 minutes gives 1000 + 5400 = 6400.
     */
    public long getExpirySaleTime() {
		
		if( expirySaleDuration > 0){
			// calculate expirySaleTime from last show time
			long firstTime = Long.parseLong(User.getUserPreferences().getString(BundleSalePopUp.getPreferenceString(this), "0") );
			if(firstTime == 0){
				firstTime = Utility.getCurrentEpochTimeOnServer();
			}
			return firstTime + ( expirySaleDuration * 60 );
		}
		return expirySaleTime;
	}
    
    /**
     * Fixed expiry plus ONE_DAY, used only by the sale filters; it ignores expirySaleDuration.
     */
    private long getExpirySaleTimeADayAfter()
    {
    	return expirySaleTime + ONE_DAY;
    }
    
    /**
     * Callers such as getPlanItems and getActualCost treat a null result as no backed plan.
     */
    public Plan getBackedPlan(){
        return AssetHelper.getPlan(backedPlan);
    }
    
    /**
     * Loads the plans named exclusive_<lower-cased resource id> and picks the item with the
     * largest original quantity not above floorQuantity. For example, items of 10, 40 and 60 with
     * floorQuantity 50 select 40. If no item qualifies, the first item of the first plan is used.
     * A failing query is only printed, which leaves the list empty.
     */
    public static Plan getNearestFloorPlan(DbResource dbResource,int floorQuantity){
		String testPlanName = EXCLUSIVE_PREFIX + "_"+ Utility.toLowerCase(dbResource.id);
		List<Plan> plansList = new ArrayList<Plan>();
		try {
			QueryBuilder<Plan, Integer> planDetailsQueryBuilder = AssetHelper.getPlanDao().queryBuilder();
			Where<Plan, Integer> where = planDetailsQueryBuilder.where();
			where.eq("name", testPlanName);
			plansList = planDetailsQueryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}	
			PlanItem selectedItem = null;
			for (Plan plan : plansList) {
				List<PlanItem> plItemList = plan.getPlanItems();
				for(PlanItem item : plItemList)
				{
					int quantity = item.getOriginalQuantity();
					if(quantity <= floorQuantity){
						if(selectedItem == null){
							selectedItem = item;
							continue;
						}else if(selectedItem.getOriginalQuantity() < item.getOriginalQuantity()){
							selectedItem = item;
						}
					}
				}
			}
			
			if(selectedItem == null){
				selectedItem = plansList.get(0).getPlanItems().get(0);
			}
	    return selectedItem.getPlan();
	}

	/**
	 * Hash and equality both use only id, so two loaded copies of the same row are equal; the HUD
	 * icon matching in the purchase handlers relies on this.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Plan other = (Plan) obj;
		if (id != other.id)
			return false;
		return true;
	}
    
    /**
     * Grants the plan's asset items; resource items are skipped here because the static purchase
     * callback credits them. A bound helper asset starts its own purchase and sets
     * boundHelperBuyFlag instead of going to the inventory. Every other asset adds getQuantity
     * inventory copies, each reported to the server. When the inventory has no free slot and no
     * entry for that asset, one extra slot is counted.
     */
    public void assetPlansPurchase(boolean nonresourceItems, boolean userDataUpdate, boolean async){
        if(nonresourceItems) {
            List<PlanItem> planitems = getPlanItems();
            int addInventoryCount = 0;
            for(PlanItem planitem : planitems) {
            	 
             	Object item = planitem.getItem();
                if(item instanceof Asset){
                    Asset asset = (Asset)item;
                    
                    //check for bound helper asset ..if so then start the purchase..
                    if(asset.isBoundHelper()) {
                    	asset.startPurchase();
                    	this.boundHelperBuyFlag = true;
                    	continue;
                    }
                    
                    // Free slots are the inventory collectable count minus the slots the inventory
                    // popup reports as occupied.
                    int inventoryCapacity = User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount;
                    if(inventoryCapacity  <= 0 && UserAsset.getInventoryUserAssetList(asset) == null){
                        addInventoryCount++;
                    }
                    for(int i = 0;i<planitem.getQuantity();i++)
                    {
                        UserAsset newUserAsset = new UserAsset(asset.getLastState(), 0, 0);
                        newUserAsset.setInventoryItem(true);
                        newUserAsset.addUserAssetToInventory();
                        ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, newUserAsset, null, async, null);
                    }
                }
            }
            // increase user collectables and notify server
            if(addInventoryCount>0 && User.getCollectables().containsKey("inventorycollectable")){
                // For example, a count of 20 and two items needing a slot give 22. The local map
                // changes only when userDataUpdate is true, but the server is sent the delta 2 and
                // the total 22 in either case.
                int oldInventoryCount = User.getCollectableCount("inventorycollectable");
                int newInventoryCount = oldInventoryCount + addInventoryCount;
                if(userDataUpdate){
                     User.getCollectables().put("inventorycollectable", newInventoryCount);
                }
                Map<String, String> extraParams = new HashMap<String, String>();
                extraParams.put("source", JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
                ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", addInventoryCount, newInventoryCount, null, async, extraParams);
            }
        }
    }
    
    /**
     * Post-purchase handling when the caller already knows whether the plan has non-resource
     * items: marks the user as payer, retires matching HUD sale icons, grants the assets, then
     * either refreshes the bound helper market category or shows the asset purchase popup.
     */
    public void onPlanPurchaseSuccess(boolean nonresourceItems) {
    	Utilities.setIsPayer(User.getUserPreferences());
    	User.setPreference("kiwi_payer_flag_007", "1");
        if(KiwiGame.uiStage != null && KiwiGame.uiStage.bundleSaleHudIcon != null)
        {
        	Plan planBundle= KiwiGame.uiStage.bundleSaleHudIcon.getPlan();
        	// A HUD bundle counts as this purchase when it has the same plan id or the same
        	// product id.
        	if(planBundle != null && (planBundle.equals(this)||Objects.equals(planBundle.productIdentificationNumber, this.productIdentificationNumber)) )
        	{
        		boolean boundHelperPlan = false;
        		List<PlanItem> planitems = planBundle.getPlanItems();
                for(PlanItem planitem : planitems) {
                    Object item = planitem.getItem();
	                if(item instanceof Asset){
	                     Asset asset = (Asset)item;
	                     if(asset.isBoundHelper()){
	                         boundHelperPlan = true;
	                     }
	                }
                }
                // Icons stay up for payer-only plans unless the bundle holds a bound helper.
                // Resetting the preference to "0" also makes getExpirySaleTime fall back to the
                // current server time for this plan.
                if(!this.isForPayer  || boundHelperPlan)
                {
                	KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.bundleSaleHudIcon);
                	User.getUserPreferences().put(BundleSalePopUp.getPreferenceString(this), "0");
                	planBundle.setSaleStatus(SaleStatus.PURCHASED);
                }
        	}
        }
        // The no-discount bundle icon is checked the same way, but it is removed from its parent
        // directly and its own preference key is reset.
        if(KiwiGame.uiStage != null && KiwiGame.uiStage.noDiscountBundleSaleHudIcon != null) {
        	Plan planBundle = KiwiGame.uiStage.noDiscountBundleSaleHudIcon.getPlan();
        	if(planBundle != null && (planBundle.equals(this)||Objects.equals(planBundle.productIdentificationNumber, this.productIdentificationNumber)) )
        	{
        		boolean boundHelperPlan = false;
        		List<PlanItem> planitems = planBundle.getPlanItems();
                for(PlanItem planitem : planitems) {
                    Object item = planitem.getItem();
	                if(item instanceof Asset){
	                     Asset asset = (Asset)item;
	                     if(asset.isBoundHelper()){
	                         boundHelperPlan = true;
	                     }
	                }
                }
                if(!this.isForPayer  || boundHelperPlan)
                {
                	KiwiGame.uiStage.noDiscountBundleSaleHudIcon.remove();
                	User.getUserPreferences().put(NoDiscountNewBundleSalePopUp.getPreferenceString(this), "0");
                	planBundle.setSaleStatus(SaleStatus.PURCHASED);
                	
                }
        	}
        }
        // Assets are granted synchronously, with the local collectable update. boundHelperBuyFlag
        // is read only after this call, because the call is what sets it.
        assetPlansPurchase(nonresourceItems, true, false);
        
        if(this.boundHelperBuyFlag) {
        	KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
        }
        
        if(nonresourceItems && KiwiGame.uiStage != null &&  !this.boundHelperBuyFlag)
        {
            PopupGroup.addPopUp(new SaleAssetBuyPopup(this));
        }
    }

    /**
     * For example, with no discount, a cost of 2.0 and a backed plan costing 5.0 with no discount
     * give 7.0. A discountCost of 4.5 returns 4.5 with no backed cost added.
     */
    public double getActualCost(){
        if (discountCost > 0) {
            return discountCost;
        }else{
            //check for backed design
            Plan backedOriginalPlan = getBackedPlan();
            if(backedOriginalPlan != null) {//it is a backed plan, add this to original plan's cost
                return this.cost + backedOriginalPlan.getActualCost();
            }
        }
        return cost;
    }
    
    public double getDiscountCost(){
        return discountCost;
    }
    
    public double getOriginalCost(){
        return cost;
    }
    
    public int getCostGold() {
        return costGold;
    }

    public int getCostAxe() {
        return costAxe;
    }

    public int getCostSilver() {
        return costSilver;
    }

    public int getCostCheer() {
        return costCheer;
    }
    
    /**
     * Picks the first non-zero price in the order cheer, gold, silver, axe; when all four are zero
     * it still reports AXE while getCost gives 0.
     */
    public Resource getCostResource(){
        return costCheer != 0 ? Resource.CHEER : 
            (costGold != 0 ? Resource.GOLD : 
                (costSilver != 0 ? Resource.SILVER :  
                    Resource.AXE));
    }
    
    /**
     * Uses the same priority as getCostResource, so the two describe the same price. For example,
     * cheer 0, gold 20 and silver 5 give 20 gold.
     */
    public int getCost() {
        return costCheer != 0 ? costCheer : 
            (costGold != 0 ? costGold : 
                (costSilver != 0 ? costSilver :  
                    (costAxe != 0 ? costAxe : 0)));
    }
    
    /**
     * Entry point for a completed store purchase. A null product id becomes "-1", and a null
     * payload or package becomes empty, so the lookup and the string handling below get values.
     * When no plan has the product id, the purchase is only logged and reported as a handled
     * exception, and nothing is granted.
     */
    public static void onPlanPurchaseSuccess(String orderId, String productId, String deveopersPayload, String packageName, String purchaseToken, String notificationId, long purchaseTime, long nonce) {
    	if (productId == null) {
    		productId = "-1";
    	}
    	if (deveopersPayload == null) {
    		deveopersPayload = "";
    	}
    	if (packageName == null) {
    		packageName = "";
    	}

        boolean nonresourceItems = false;
        Plan plan = AssetHelper.getPlansWithProductId(productId);
        
        if(plan == null) {
        	if(Gdx.app != null) {
        		Gdx.app.log("PlanPurchase", "Plan purchase successful with no plan id. Tx details: productId="+ productId +", orderId="+ orderId + ", developerPayload=" + deveopersPayload);
        	}
        	KiwiGame.deviceApp.logHandledExceptions(new PlanException(LogEventType.PLAN_PURCHASE_ERROR.toString()));
        	AndroidCustomLogger.getInstance().log("Plan purchase successful with no plan id. Tx details: productId="+ productId +", orderId="+ orderId + ", developerPayload=" + deveopersPayload);
            AndroidCustomLogger.getInstance().handleException(null, LogEventType.PLAN_PURCHASE_ERROR);
        } else {
			// The cached list is copied to an array; because getPlanItems returns the same list
			// each time, size and contents agree.
			int size = plan.getPlanItems().size();
			PlanItem[] planItems = new PlanItem[size];
			planItems = plan.getPlanItems().toArray(planItems);
			
			if(KiwiGame.analyticsTracker != null) {
				KiwiGame.analyticsTracker.trackInappPurchase(orderId, plan.name, plan.name+"_"+plan.id, plan.getActualCost());
			}
			
			// Resource items of the same resource are summed on top of any existing entry, so gold
			// 100 and gold 50 add 150. Any other item marks the purchase as having non-resource
			// items.
			Map<Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			for(int i=0; i < size; i++) {
				Object item = planItems[i].getItem();
				if(item instanceof DbResource) {
					Resource boughtResource = planItems[i].getDBResource().getResource();
					int boughtQuantity = planItems[i].getQuantity();
					if(resourcesDifference.containsKey(boughtResource)) {
						resourcesDifference.put(boughtResource, resourcesDifference.get(boughtResource) + boughtQuantity);
					} else {
						resourcesDifference.put(boughtResource, boughtQuantity);
					}
				} else {
					nonresourceItems = true;;
				}
			}
			// The payer analytics event fires only when the stored flag was still "0" before this
			// purchase.
			String originalPayerFlag = User.getPreference("kiwi_payer_flag_007", "0");
			if(originalPayerFlag.equals("0")){
				if( KiwiGame.analyticsTracker != null) {
					KiwiGame.analyticsTracker.trackPayerFlag();
				}
			}
			User.setPreference("kiwi_payer_flag_007", "1");
			// the developer payload is expected to carry four comma separated fields
			String[] devPayload  = deveopersPayload.split(",", -1);
			if(devPayload.length != 4) {
				devPayload = new String[4];
				devPayload[0] = "";
				devPayload[1] = "";
				devPayload[2] = "";
				devPayload[3] = "";
			}
			
			// The server is told first, then local resources are updated from the same difference
			// map.
			ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, orderId, devPayload[0], devPayload[1], devPayload[2], devPayload[3], resourcesDifference, packageName, purchaseToken, notificationId, deveopersPayload, purchaseTime, nonce, KiwiGame.appBillingManager.getBillingApiVersionTag(), true);
			User.updateResourceCount(resourcesDifference);
			Utilities.setIsPayer(User.getUserPreferences());
			User.setPreference("kiwi_payer_flag_007", "1");
	        // Only the discount bundle icon is examined here, with the same matching and removal
	        // rules as the instance method.
	        if(KiwiGame.uiStage!=null && KiwiGame.uiStage.bundleSaleHudIcon != null)
	        {
	        	Plan planBundle= KiwiGame.uiStage.bundleSaleHudIcon.getPlan();
	        	if(planBundle != null && (planBundle.equals(plan)||Objects.equals(planBundle.productIdentificationNumber, plan.productIdentificationNumber)) )
	        	{
	        		boolean boundHelperPlan = false;
	        		List<PlanItem> planitems = planBundle.getPlanItems();
	                for(PlanItem planitem : planitems) {
	                    Object item = planitem.getItem();
		                if(item instanceof Asset){
		                     Asset asset = (Asset)item;
		                     if(asset.isBoundHelper()){
		                         boundHelperPlan = true;
		                     }
		                }
	                }
	                if(!plan.isForPayer  || boundHelperPlan)
	                {
	                	KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.bundleSaleHudIcon);
	                	User.getUserPreferences().put(BundleSalePopUp.getPreferenceString(plan), "0");
	                	planBundle.setSaleStatus(SaleStatus.PURCHASED);
	                }
	        	}
	        }
          // Assets are granted after resources; the bound helper flag set inside this call then
          // chooses between the market refresh and the purchase popup.
          plan.assetPlansPurchase(nonresourceItems,true,false);
          
          if(plan.boundHelperBuyFlag) {
          	KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
          }
			if(nonresourceItems && KiwiGame.uiStage != null && !plan.boundHelperBuyFlag){
				PopupGroup.addPopUp(new SaleAssetBuyPopup(plan));
			}
		}
    }
    
    /**
     * In-memory sale state of a plan; of these values, the purchase handlers in this class set
     * only PURCHASED.
     */
    public enum SaleStatus {

		INACTIVE,
		ACTIVE,
		PURCHASED,
		EXPIRED;
	}
    
    @Override
    public String getMD5HashString(){
    	String hashString;
    	if(cost%1 != 0) {
    		hashString = id+name+cost+costSilver+costGold+costCheer+productIdentificationNumber;
    	} else {
    		int costinInt = (int)cost;
    		hashString = id+name+costinInt+costSilver+costGold+costCheer+productIdentificationNumber;
    	}
        return hashString;
    }
    
    /**
     * Passed to the device's handled-exception logger when a purchased product id matches no plan.
     */
    public static class PlanException extends Exception {

		public PlanException(String message) {
			super(message);
		}
    }
    
    /**
     * Returns the second underscore-separated part when the name contains the exclusive prefix,
     * else the first part. For example, "exclusive_gold" gives "gold" and "starter_pack" gives
     * "starter".
     */
    public String getType() {
    	return name.contains(EXCLUSIVE_PREFIX) ? name.split("_")[1] : name.split("_")[0];
    }
}
