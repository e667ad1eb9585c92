package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * The resource sale: the resource of the best discounted pack, with how much more every pack
 * gives while the sale runs; its button leads to that resource in the shop.
 */
public class ResourceSalePopUp extends BaseResourceSalePopUp {

	public ResourceSalePopUp(PopupDefinition def) {
		super(WidgetId.RESOURCE_SALE_POPUP, def);
	}

	@Override
	protected void initializeContent() {
		PlanItem best = PlanItem.getBestDiscountedItem();
		backedRes = best.getDBResource().getResource();
		TextureAssetImage resourceImage = new TextureAssetImage(backedRes.getDooberTextureAsset());
		resourceImage.x = Config.scale(33);
		resourceImage.y = Config.scale(20);
		infoTile.addActor(resourceImage);
		Group saleIconGroup = IconSaleGroup.getIconSaleGroup(best.salePercentage, "%\nMORE", LabelStyleName.BOLD_14_THICK_BROWN, 15);
		saleIconGroup.x = infoTile.width - saleIconGroup.width;
		saleIconGroup.y = infoTile.height - saleIconGroup.height;
		infoTile.addActor(saleIconGroup);
	}

	public static void get() {
		PopupDefinition def = PopupDefinition.queryByName(BASE_RESOURCE_SALE_POPUP_ID);
		if (def != null)
			PopupGroup.addPopUp(new ResourceSalePopUp(def));
	}
}
