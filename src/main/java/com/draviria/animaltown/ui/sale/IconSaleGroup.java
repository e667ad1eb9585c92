package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

/**
 * The sale badge: the sale icon with the percentage and a short text ("%\nOFF!") on it.
 */
public class IconSaleGroup {

	/**
	 * labelY is the text's height on the badge, unscaled.
	 */
	public static Group getIconSaleGroup(int percentage, String text, LabelStyleName labelStyleName, int labelY) {
		Group group = new Group();
		TextureAssetImage icon = new TextureAssetImage(UiAsset.SALE_ICON);
		group.addActor(icon);
		Label label = new Label(percentage + text, KiwiGame.getSkin().getStyle(labelStyleName));
		label.setAlignment(1, 1);
		label.width = icon.width;
		label.y = Config.scale(labelY);
		group.addActor(label);
		group.width = icon.width;
		group.height = icon.height;
		return group;
	}
}
