package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.user.SaleSystem;

/**
 * The price of an asset in one resource. An alternate price may be in a collectable.
 */
@DatabaseTable(tableName = "asset_costs")
public class AssetCost extends VerifiableDaoEnabled<AssetCost, Integer> {

	public static final String ASSET_COLUMN = "asset_id";
	public static final String ALTERNATE_COLUMN = "alternate";

	@DatabaseField(id = true)
	public int id;
	@DatabaseField(columnName = ASSET_COLUMN)
	public String assetId;
	/** A resource id, or a collectable id for an alternate price. */
	@DatabaseField(columnName = "resource_id")
	public String resourceId;
	@DatabaseField
	public int quantity;
	@DatabaseField(columnName = ALTERNATE_COLUMN)
	public boolean alternate;

	public DbResource.Resource getResource() {
		return DbResource.findByResourceId(resourceId);
	}

	/**
	 * The price with the asset's sale discount while the asset sale runs.
	 */
	public int getCostAfterAnyDiscount() {
		int discount = SaleSystem.isAssetSaleOn() ? AssetHelper.getAsset(assetId).saleDiscount : 0;
		return quantity - quantity * discount / 100;
	}

	@Override
	public String getMD5HashString() {
		return "" + id + assetId + resourceId + quantity + alternate;
	}
}
