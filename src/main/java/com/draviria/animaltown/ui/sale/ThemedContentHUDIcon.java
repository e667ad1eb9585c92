/*
 * Shows a HUD tile for the first live content bundle, with the bundle's picture and its expiry
 * text. The bundle is read once, when the field is initialised. A tap opens the themed content
 * popup only while the server time lies inside the bundle's start and expiry window. Otherwise the
 * tile removes itself from the HUD.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ThemedContentPopup;
import com.draviria.animaltown.util.Utility;

public class ThemedContentHUDIcon extends Container implements IClickListener{

	public ContentBundle liveBundle = ContentBundle.getFirstLiveBundle();
	
	public ThemedContentHUDIcon() {
		super(new UiAsset(GameAssetManager.TextureAsset.get("ui/themed_content/bc_generic_HUDtile.png", false)),WidgetId.THEMED_CONTENT_HUD_ICON);
		// The picture path is built from the bundle id. A fixed second texture is passed in the
		// same position where SaleItem passes its default market asset.
		Image hudImage = new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/themed_content/"+ liveBundle.id +"_HUD.png", false), 
				GameAssetManager.TextureAsset.get("ui/themed_content/bc_xmas_HUD.png", false), true);
		addActor(hudImage);
		// The bundle description is used as a label style name. An IllegalArgumentException or
		// GdxRuntimeException from this line falls back to the floatingtext_default style. The
		// third argument is true only in the GdxRuntimeException case.
		try{
			addCustomLabel(liveBundle.getExpiryText(), KiwiGame.getSkin().getStyle(liveBundle.description, Label.LabelStyle.class), false).padTop(30).center().expand();
		}catch (IllegalArgumentException e) {
			addCustomLabel(liveBundle.getExpiryText(), KiwiGame.getSkin().getStyle("floatingtext_default", Label.LabelStyle.class), false).padTop(30).center().expand();
		}catch (GdxRuntimeException e) {
			addCustomLabel(liveBundle.getExpiryText(), KiwiGame.getSkin().getStyle("floatingtext_default", Label.LabelStyle.class), true).padTop(30).center().expand();
		}
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId){
		case THEMED_CONTENT_HUD_ICON:
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			// The window is startTime <= now < expiryTime. For example, with start 100 and expiry
			// 200, now 150 opens the popup, while now 200 removes the tile.
			if(currentTime - liveBundle.startTime>=0 && currentTime - liveBundle.expiryTime<0)
				PopupGroup.addPopUp(new ThemedContentPopup(liveBundle));
			else 
				KiwiGame.uiStage.removeFromHudIcons(KiwiGame.uiStage.themedContentHudIcon);
			break;
		default:
			break;
		}
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}
}
