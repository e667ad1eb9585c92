package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;

public class UiUtility {

	/**
	 * A copy that can be changed without changing the skin's shared style.
	 */
	public static TextButton.TextButtonStyle cloneTextButtonStyle(TextButton.TextButtonStyle style) {
		TextButton.TextButtonStyle clone = new TextButton.TextButtonStyle();
		clone.up = style.up;
		clone.down = style.down;
		clone.checked = style.checked;
		clone.font = style.font;
		clone.fontColor = style.fontColor;
		return clone;
	}

	/**
	 * Adds the SHARE button (SOCIAL_SHARE_BUTTON) to the popup; the popup's click handles it.
	 */
	public static Cell addShareButton(PopUp popUp) {
		return popUp.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.SOCIAL_SHARE_BUTTON, UiText.SHARE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), false);
	}
}
