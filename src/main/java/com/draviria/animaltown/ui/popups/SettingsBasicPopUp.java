package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * The frame the settings pages share: a full-screen popup with a window that their list fills.
 */
public abstract class SettingsBasicPopUp extends PopUp {
	protected Container windowBg;

	public SettingsBasicPopUp(WidgetId widgetId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		windowBg = new Container(InsetSize.SETTINGS_WINDOW_BG);
		windowBg.x = (width - windowBg.width) / 2;
		windowBg.y = Config.scale(30);
		addActor(windowBg);
	}

	/**
	 * The page's own content; a page that fills it calls this from its constructor.
	 */
	protected void initializeContents() {
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN.getAsset());
	}
}
