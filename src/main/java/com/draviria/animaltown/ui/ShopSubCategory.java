package com.draviria.animaltown.ui;

import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * A sub-category tile of a category's menu; a click reports MARKET_SUB_CATEGORY_BUTTON with the
 * sub-category id as suffix.
 */
public class ShopSubCategory extends ShopCategory {

	public ShopSubCategory(CustomSkin skin, AssetSubCategory subCategory, IClickListener listener) {
		super(skin, WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(subCategory.id), subCategory.getMarketCategoryAsset(), subCategory.getMarketCategoryAsset_H(), subCategory.name, listener);
	}
}
