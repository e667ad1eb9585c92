/*
 * Medium-size popup that asks whether to abandon a placeable actor's current task. It has a title,
 * a close button, an announcer image, wrapped prompt text and a confirm button. The constructor
 * builds all of these with absolute positions and table cell pads, except for German or French
 * locales, where it returns right after the superclass call. click handles two ids: close stashes
 * the popup, and confirm cancels the actor's state transition and stashes the popup only while the
 * actor has a base primary tile.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class AbandonTaskPopup extends PopUp {

	/**
	 * Stays null when the constructor returns early for German or French.
	 */
	protected PlaceableActor activeActor = null;
	
	public AbandonTaskPopup(PlaceableActor activeActor) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.ABANDON_TASK_POPUP);
		// Returning here leaves the popup with only what the superclass built: no title, text,
		// image or buttons are added, and activeActor is not set.
		if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.GERMAN.getLocaleCode()) || IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.FRENCH.getLocaleCode())) {
			return;
		}
		this.activeActor = activeActor;
		// The title is positioned from the popup's own height, 63 scaled units below its top edge.
		initTitleAndCloseButton(UiText.ABANDON_TASK_TITLE.getText(), (int)height - Config.scale(63), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_D, LabelStyleName.ABANDON_TASK_POPUP_TITLE, false);
		// The close button cell exists only after initTitleAndCloseButton has run, so this pad
		// adjustment must follow that call.
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(9)).padRight(Config.scale(15));

		Container announcement = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL);
		// The brown inset box is placed in popup coordinates, while the prompt label below is
		// placed relative to the box.
		announcement.x = Config.scale(183);
		announcement.y = Config.scale(87);

		addActor(announcement);
		Label promptLabel = new Label(UiText.ABANDON_TASK_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
		// 1 = centered alignment
		promptLabel.setAlignment(1, 1);
		promptLabel.setWrap(true);		
		promptLabel.x = Config.scale(27);
		promptLabel.y = Config.scale(50);

		announcement.addActor(promptLabel);

		Image placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
		// The announcer image is drawn at 80% size on both axes.
		placeHolder.scaleY = 0.8f;
		placeHolder.scaleX = 0.8f;
		placeHolder.x = Config.scale(10);
		placeHolder.y = Config.scale(30);
		addActor(placeHolder);
		Cell<Button> nextButtonCell  = addTextButton(ButtonSize.LARGE, 
				UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_D, 
				WidgetId.ABANDON_TASK_POPUP_FINISH, 
				UiText.ABANDON_TASK_CONFIRM_BUTTON_TEXT.getText(), 
				KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), false);
		 
		// expand().bottom() pushes the button to the bottom of the free space, and right() with a
		// 94 scaled pad keeps it away from the right edge.
		nextButtonCell.expand().bottom();
		nextButtonCell.right().padRight(Config.scale(94)).padBottom(Config.scale(25));
		// The cast relies on addTextButton having put a TextButton in this cell.
		TextButton confirmButton = (TextButton) nextButtonCell.getWidget();
		
		// The code treats the button's first cell as the one holding its text; its bottom pad
		// lifts the text inside the button.
		Cell labelCell = confirmButton.getCells().get(0);
		labelCell.padBottom(Config.scale(5)).padRight(0);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case ABANDON_TASK_POPUP_FINISH:
			// Without a base primary tile, the confirm click does nothing and the popup stays
			// open.
			if (activeActor.getBasePrimaryTile() != null) {
				activeActor.cancelStateTransition(null);
				stash(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adds no texture assets of its own.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * Returns null when the popup was built for a German or French locale.
	 */
	public PlaceableActor getActiveActor() {
		return activeActor;
	}

}
