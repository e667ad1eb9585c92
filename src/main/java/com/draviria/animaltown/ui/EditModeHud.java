/*
 * Builds the edit mode bar at the HUD base position with a sell button, disabled at first, and a
 * done button, and handles their clicks itself.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * The bottom bar of edit mode: sell the selected item (enabled while one is selected) and done,
 * which leaves edit mode.
 */
public class EditModeHud extends HudBase implements IClickListener {

	public EditModeHud(int width, int height, Skin skin) {
		super(width, height);
		x = Config.HUD_BASE_X;
		y = Config.HUD_BASE_Y;
		addDImageButton(UiAsset.EDIT_SELL_BUTTON, UiAsset.EDIT_SELL_BUTTON_H, UiAsset.EDIT_SELL_BUTTON_D, WidgetId.EDIT_SELL_BUTTON).expand().right().bottom().padRight(Config.scale(10));
		addImageButton(UiAsset.EDIT_DONE_BUTTON, UiAsset.EDIT_DONE_BUTTON_H, WidgetId.EDIT_DONE_BUTTON).right().bottom().padRight(Config.scale(10));
		// Sell starts untouchable and shows its disabled look until enableButton is called for it.
		disableButton(WidgetId.EDIT_SELL_BUTTON);
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case EDIT_SELL_BUTTON:
				// The sell click is passed on with the same widget id to the selected actor. With
				// nothing selected, the click is dropped.
				if (KiwiGame.gameStage.contextSelectedActor != null)
					KiwiGame.gameStage.contextSelectedActor.click(widgetId);
				break;
			case EDIT_DONE_BUTTON:
				KiwiGame.gameStage.stopEditMode();
				break;
			default:
				break;
		}
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
}
