/*
 * Announces a new animal helper: it shows a title bar with a small close button and a framed
 * window with a rotating image behind the helper's portrait. The portrait path is built from the
 * helper's id, and the close button stashes the popup while other ids are ignored.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class NewAnimalHelperPopup extends PopUp implements IClickListener {

	public NewAnimalHelperPopup(Helper helper) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NEW_ANIMAL_HELPER_POPUP);
		// The title row is placed 85 scaled units below the popup's top edge and spans the full
		// popup width.
		this.initTitleAndCloseButton(UiText.NEW_ANIMAL_HELPER_ANNOUNCEMENT.getText(), (int)this.height - Config.scale(85), (int) this.width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.NEW_ANIMAL_HELPER_POPUP_TITLE, false);
		this.getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(9)).padRight(Config.scale(16));
		
		initAnnouncementWindow(helper);
	}

	private void initAnnouncementWindow(Helper helper) {
		Container announcementContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
		announcementContainer.x = Config.scale(28);
		announcementContainer.y = Config.scale(35);
		this.addActor(announcementContainer);
		// The rotating image goes in first, centred 10 units left of the container's middle, so
		// the portrait added later draws on top of it.
		PopUp.addRotatingImage(announcementContainer,0.75f, ((announcementContainer.width/2) - Config.scale(10)), (announcementContainer.height/2));
		
		// The portrait file name is the helper id followed by "_neutral.png" in the quest-task
		// asset folder.
		String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + helper.id + "_neutral.png";
		GameAssetManager.TextureAsset helperImageAsset = GameAssetManager.TextureAsset.get(imagePath, Config.HELPER_LOADING_IMAGE_LARGE, false);
		TextureAssetImage helperImage = new TextureAssetImage(helperImageAsset);
		// The portrait is shrunk to 64% and placed near the bottom of the window.
		helperImage.scaleY = 0.64f;
		helperImage.scaleX = 0.64f;
		helperImage.x = Config.scale(180);
		helperImage.y = Config.scale(5);
		announcementContainer.addActor(helperImage);
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case CLOSE_BUTTON:
				this.stash(false);
				break;

			default:
				break;
		}
	}
}
