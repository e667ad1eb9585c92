/*
 * Maps a plan_items row: a typed reference to a resource or an asset, a base quantity and a sale
 * percentage, linked to its plan by a foreign key. The referenced object is looked up through
 * AssetHelper on each call, and getQuantity adds the sale bonus that the purchase code grants.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "plan_items")
public class PlanItem extends VerifiableDaoEnabled<PlanItem, Integer> {
    
    @DatabaseField(columnName = "plan_item_id", id=true)
    public int id;
    
    /**
     * As an ORMLite foreign field without auto-refresh, only the plan id is filled in, and
     * toString and the hash read only plan.id.
     */
    @DatabaseField(columnName = "plan_id", foreign = true)
    private Plan plan;

    @DatabaseField(columnName = "item_type")
    public String itemType;
    
    @DatabaseField(columnName = "item_id")
    public String itemId;
    
    @DatabaseField
    private int quantity;
    
    @DatabaseField
	public int version;
    
    @DatabaseField(columnName = "sale_percentage")
    public int salePercentage = 0;
    
	public static String SALE_COLUMN = "sale_percentage";

    /**
     * Compares the lower-cased enum name with itemType, so only "resource" and "asset" match; it
     * overloads equals rather than overriding Object.equals.
     */
    private static enum ItemType {
        RESOURCE, ASSET;
        public boolean equals(String jsonField) {
            return Utility.toLowerCase(this.name()).equals(jsonField);
        }
    }

    public PlanItem() {
        
    }

    PlanItem(int id, Plan bplan, String itemType, String itemId, int quan) {
        this.id = id;
        this.plan = bplan;
        this.itemType = itemType;
        this.itemId = itemId;
        this.quantity = quan;
    }

    @Override
    public String toString() {
        return "[PlanItem: plan_id:"+plan.id+", item_id: "+itemId+", quantity: "+quantity+" ]";
    }

    /**
     * Null for any item that is not a resource.
     */
    public DbResource getDBResource(){
        return ItemType.RESOURCE.equals(itemType) ? (DbResource)getItem() : null;
    }
    
    public Asset getAsset(){
        return ItemType.ASSET.equals(itemType) ? (Asset)getItem() : null;
    }
    
    /**
     * Looks the item up again on every call; an unknown type gives null.
     */
    public Object getItem() {
        return ItemType.RESOURCE.equals(itemType) ? AssetHelper.getDbResource(itemId) : (ItemType.ASSET.equals(itemType) ? AssetHelper.getAsset(itemId) : null);
    }

    /**
     * For example, quantity 200 at 25% gives 250. Integer division floors the bonus, so 3 at 50%
     * gives 4. During a resource sale a zero percentage leaves the quantity unchanged.
     */
    public int getQuantity() {
    
    	if(SaleSystem.isResourceSaleOn() || (SaleSystem.isProgressiveSaleOn() && salePercentage > 0))
    	{
    		 return quantity + (quantity*salePercentage)/100; 
    	}

        return quantity;
    }

    
    /**
     * Base quantity with no sale bonus; getNearestFloorPlan uses it so an active sale does not
     * shift the chosen item.
     */
    public int getOriginalQuantity(){
        return quantity;
    }  
    
    
    /*returns the plan item with the highest sale percentage*/
    public static PlanItem getBestDiscountedItem() {
    	// Rows are sorted by sale_percentage descending. The result is null when the table is
    	// empty or the query fails, in which case the error is printed.
    	try {
    		QueryBuilder<PlanItem, Integer> planItemsQueryBuilder = AssetHelper.getPlanItemDao().queryBuilder();
    		planItemsQueryBuilder.orderBy(SALE_COLUMN, false);
    		List<PlanItem> resultsList = planItemsQueryBuilder.query();
    		if (resultsList != null && resultsList.size() > 0){
    			return resultsList.get(0);
    		} 
    	} catch (SQLException sqle) {
    		sqle.printStackTrace();
    	}
    	return null;
    }
    
    public Plan getPlan() {
        return plan;
    }

	@Override
	public String getMD5HashString() {
		// The leading empty string forces string concatenation, so id and plan.id are joined as
		// text rather than added.
		return ""+id+plan.id+itemId+quantity+salePercentage;
	}
    
    
}
