/*
 * Builds a category button. Its font and colour come from the skin's category box style, and its
 * up, down and checked looks come from the category's images. The tile is then sized to the
 * button.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.NinePatchImage;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * A category tile of the market menu: the category's image as a button with its name as the
 * button's first cell. A click reports MARKET_CATEGORY_BUTTON with the category id as suffix.
 */
public class ShopCategory extends Container {

	private final Cell<Button> buttonCell;

	public ShopCategory(CustomSkin skin, AssetCategory category, IClickListener listener) {
		// The widget id carries the category id as its suffix, so the listener can tell which
		// category was clicked.
		this(skin, WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(category.id), category.getMarketCategoryAsset(), category.getMarketCategoryAsset_H(), category.name, listener);
	}

	protected ShopCategory(CustomSkin skin, WidgetId widgetId, GameAssetManager.TextureAsset image, GameAssetManager.TextureAsset imagePressed, String name, IClickListener listener) {
		super(widgetId);
		// A fresh style, not the skin's, so the images set here leave other buttons using the
		// skin's style unchanged.
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		TextButton.TextButtonStyle menuStyle = skin.getStyle(Shop.CATEGORY_BOX_STYLE, TextButton.TextButtonStyle.class);
		style.font = menuStyle.font;
		style.fontColor = menuStyle.fontColor;
		style.up = NinePatchImage.get(new UiAsset(image));
		// Pressed and checked share one image, so a checked tile keeps looking pressed until
		// resetStyleChecked.
		style.down = style.checked = NinePatchImage.get(new UiAsset(imagePressed));
		TextButton button = new TextButton(IntlTranslation.getTranslation(name).toUpperCase(), style, widgetId.getName());
		// The button reports its clicks to this container, which passes them to the listener with
		// the button's widget id.
		button.setClickListener(this);
		buttonCell = add((Button) button);
		setDimensions(button.width, button.height);
		setListener(listener);
	}

	public Cell<Button> getButtonCell() {
		return buttonCell;
	}

	/**
	 * Back to the unpressed look.
	 */
	public void resetStyleChecked() {
		buttonCell.getWidget().setChecked(false);
	}
}
