/*
 * Tells the player that the house count has reached the cap, shown as houses/cap before the
 * message, and its button opens the market on the decorations category. The nested Rewards tile is
 * separate: it picks a picture from a resource, a collectable or an asset and labels it with the
 * amount.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * Not enough freedom for another house: tells how many houses stand and sends the player to the
 * decorations, which raise it.
 */
public class HappinessPopUp extends MessagePopUp {
	private static final String DECORATIONS_CATEGORY = "decorations";

	public HappinessPopUp() {
		// The count is fixed when the popup is built; for example, 5 houses with a cap of 5 gives
		// "5/5 " ahead of the text.
		super(WidgetId.HAPPINESS_POPUP, UiText.NOT_ENOUGH_HAPPINESS_TITLE.getText(), User.houseCount + "/" + User.getCurrentMaxHouseCount() + " " + UiText.NOT_ENOUGH_HAPPINESS_TEXT.getText(), true);
		addButton(WidgetId.GO_TO_SHOP_BUTTON, UiText.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT.getText());
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.GO_TO_SHOP_BUTTON) {
			stash(false);
			// The category is passed as the suffix of the category button's widget id.
			KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(DECORATIONS_CATEGORY));
			KiwiGame.uiStage.market.activate();
		} else {
			super.click(widgetId);
		}
	}

	/**
	 * One reward tile: the resource's, collectable's or asset's picture and the amount.
	 */
	public static class Rewards extends Container {

		public Rewards(DbResource.Resource resource, String itemId, int quantity, LabelStyleName labelStyleName) {
			super(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG);
			GameAssetManager.TextureAsset picture;
			// A given resource wins, and itemId is read only when resource is null: it is tried as
			// a collectable id first, and any other id is looked up as an asset.
			if (resource != null)
				picture = resource.getDooberTextureAsset();
			else if (Collectable.isCollectable(itemId))
				picture = Collectable.findById(itemId).getDooberTextureAsset();
			else
				picture = AssetHelper.getAsset(itemId).getMarketTextureAsset();
			TextureAssetImage image = new TextureAssetImage(picture);
			image.scaleX = image.scaleY = 0.5f;
			add(image).expand();
			row();
			// The amount is always shown with a plus sign, e.g. 20 becomes "+20".
			addLabel("+" + quantity, KiwiGame.getSkin().getStyle(labelStyleName)).padBottom(Config.scale(5));
		}
	}
}
