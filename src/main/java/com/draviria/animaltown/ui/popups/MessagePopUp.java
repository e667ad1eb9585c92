/*
 * Lays the popup out in rows: a title with an optional close button, then a wrapping message
 * label, then a button container. The container's listener is the popup itself, so subclasses
 * handle their buttons by overriding click() and pass other ids to super.click(). Subclasses may
 * replace the text through the message field after construction and append buttons with addButton.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * The plain popup most popups of this package build on: a title, a wrapped message and a row of
 * buttons under it whose clicks reach click().
 */
public abstract class MessagePopUp extends PopUp {
	/**
	 * Subclasses may set new text on it later or keep their own reference to it.
	 */
	protected Label message;
	protected Container buttons = new Container();

	/**
	 * Uses the medium background.
	 */
	public MessagePopUp(WidgetId widgetId, String title, String text, boolean addCloseButton) {
		this(UiAsset.BACKGROUND_MEDIUM, widgetId, title, text, addCloseButton);
	}

	public MessagePopUp(UiAsset background, WidgetId widgetId, String title, String text, boolean addCloseButton) {
		super(background, widgetId);
		// Places the title 63 scaled units below the popup's height across its full width.
		initTitleAndCloseButton(title, (int) height - Config.scale(63), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, addCloseButton, LabelStyleName.RATE_APP_POPUP_TITLE, false);
		row();
		message = new CustomLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE), false);
		message.setWrap(true);
		// Centres the text horizontally and vertically.
		message.setAlignment(1, 1);
		// The label is 100 scaled units narrower than the popup, and expandY lets it take the
		// spare height so the buttons sit at the bottom.
		add(message).width(width - Config.scale(100)).expandY();
		row();
		// Routes button clicks to this popup's click().
		buttons.setListener(this);
		add(buttons).padBottom(Config.scale(25));
	}

	/**
	 * Returns the cell so callers can change its layout further, and adds 10 scaled units of
	 * padding on each side.
	 */
	protected Cell addButton(WidgetId widgetId, String text) {
		return buttons.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, widgetId, text, KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padLeft(Config.scale(10)).padRight(Config.scale(10));
	}

	/**
	 * Left empty, so this popup pushes no texture assets of its own.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
	}
}
