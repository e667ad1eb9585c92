/*
 * Shows an intro popup for the lost-cargo sale and decides when to show it. The static check()
 * looks at the sale asset, the player's XP level and the sale time window. When all pass, it sets
 * up the HUD icon and, if enough time has passed since the popup was last scheduled, queues this
 * popup through PopupGroup. The constructor builds the fixed layout first and then fills the
 * content container that the layout created. The open button closes the popup with a "search"
 * payload and moves the camera to the first lost-cargo asset on the map.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.LostCargoSaleHudIcon;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;

public class LostCargoSalePopUp extends PopUp{

	public static String GOLDEN_SEED_POPUP_PREFERENCE_KEY = "goldenSeedPopupSeen";
	/**
	 * Preference holding the server epoch time of the last scheduled intro popup, stored as a
	 * decimal string and read with a default of "0".
	 */
	public static String LOST_CARGO_POPUP_PREFERENCE_KEY = "lostCargoPopupSeen";
	/**
	 * check() only runs while AssetHelper knows an asset with this id.
	 */
	private static String DEFAULT_LOST_CARGO_ASSET_ID = "wt_lost_cargo";
	/**
	 * Created in initializeLayout and filled in initializeContent; it holds the announcement, the
	 * payout row and the availability label.
	 */
	protected Container content;
	protected VerticalContainer itemContainer;

	public LostCargoSalePopUp(WidgetId widgetId){
		super(UiAsset.BACKGROUND_LARGE, widgetId);
		// initializeContent adds to content, which initializeLayout creates, so swapping these two
		// calls would hit a null container.
		initializeLayout();
		initializeContent();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	protected void initializeLayout(){
		// The returned cell wraps the title-and-close-button container, so the padding below is
		// applied to cells inside that widget.
		Cell<Container> closeTileCell = initTitleAndCloseButton(UiText.LOST_CARGO_INTRO_POPUP_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_36_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_D,true);
		closeTileCell.getWidget().getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(12)).padRight(Config.scale(23));
		closeTileCell.getWidget().getCell(POPUP_TITLE).padLeft(Config.scale(60));
		String path = Config.UI_ASSET_PATH_PREFIX+"ui/announcers/carson.png";
		// The announcer image is placed by absolute scaled coordinates and shrunk to 88%, outside
		// the table layout.
		Image announcer = new TextureAssetImage(GameAssetManager.TextureAsset.get(path,false));
		announcer.x = Config.scale(35);
		announcer.y = Config.scale(25);
		announcer.scaleY=.88f;
		announcer.scaleX=.88f;
		addActor(announcer);
		content = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3_SMALL_CURVE);
		content.x = Config.scale(230); 
		content.y = Config.scale(90);
		addActor(content);

		// The button is labelled "open" but registered as PLANT_BUTTON, and click() handles it
		// under that id.
		addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_D, WidgetId.PLANT_BUTTON, UiText.OPEN.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE),true).right().padRight(Config.scale(210)).bottom().padBottom(Config.scale(25)); 
	}

	protected void initializeContent(){
		Label announcement = new Label(UiText.LOST_CARGO_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		announcement.setAlignment(8,8);
		// Wrapping needs a known width, which the fixed 400-unit cell width on the next line
		// supplies.
		announcement.setWrap(true);
		content.add(announcement).width(Config.scale(400)).padLeft(Config.scale(30)).padTop(Config.scale(10));
		Container payoutContainer = new Container();
		Image lostCargoImage = new TextureAssetImage(UiAsset.LOST_CARGO_OPEN_IMAGE.getAsset());
		payoutContainer.add(lostCargoImage).left().padLeft(Config.scale(10));
		// The payout row reads left to right: the opened cargo, an arrow, then the golden seed
		// items.
		payoutContainer.addImage(UiAsset.QUEST_ARROW,true).padLeft(Config.scale(100));
		payoutContainer.addImage(UiAsset.GOLDEN_SEED_ITEMS).padLeft(Config.scale(100));
		
		content.row();
		content.add(payoutContainer).padTop(Config.scale(7)).left();
		content.row();
		// padLeft is called twice on this cell, and the later value of 10 is the one that stays.
		content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_CUSTOM_YELLOW)).padLeft(Config.scale(0)).center().padLeft(Config.scale(10)).padBottom(Config.scale(10));

	}


	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case PLANT_BUTTON:
			// The payload is set before stash so that it goes out with the close.
			setEventPayloadOnClose("search");
			stash(true);
			// The size check covers an empty list, and the null check covers a null first entry;
			// in either case the popup simply closes with no camera move.
			if (UserAssetRenderer.lostCargoAssetList.size() > 0) {
				UserAsset randomuserAsset = UserAssetRenderer.lostCargoAssetList.get(0);
				if (randomuserAsset != null) {
					// The asset's x and y are used as tile coordinates to find the actor that the
					// camera centres on.
					TileActor tileactor = TileActor.getTileActorAt(randomuserAsset.x,randomuserAsset.y);
					KiwiGame.gameStage.moveCameraToTileActor(tileactor);
				}
			}
			
			break;
		
		}
	}
	
	public static void check(){
		long currentTime = Utility.getCurrentEpochTimeOnServer(); 
		// The sale window includes the start time and excludes the end time, and the player must
		// be at XP level 5 or higher.
		if(AssetHelper.getAsset(DEFAULT_LOST_CARGO_ASSET_ID) != null && User.currentLevelMap.get(DbResource.Resource.XP).level>=5 && GameParameter.lostCargoStartTime <= currentTime && GameParameter.lostCargoEndTime>currentTime){
			// With the default "0", the popup appears as soon as the current time reaches
			// saleProgressiveTimer; a non-numeric stored value would throw NumberFormatException.
			long lostCargoLastSeen = Long.parseLong(User.getPreference(LOST_CARGO_POPUP_PREFERENCE_KEY,"0"));
			// The HUD icon is set up every time the sale conditions hold, even when the popup
			// itself is not queued again.
			KiwiGame.uiStage.lostCargoSaleHudIcon = (LostCargoSaleHudIcon) KiwiGame.uiStage.initializeHud(KiwiGame.uiStage.lostCargoSaleHudIcon, LostCargoSaleHudIcon.class);
			// show the intro popup again only once the progressive timer has passed since it was last seen
			if(currentTime >= (GameParameter.saleProgressiveTimer + lostCargoLastSeen)){
				ArrayList<Object> args = new ArrayList<Object>();
				args.add(WidgetId.LOST_CARGO_INTRO_POPUP);
				// The single argument matches this class's one-parameter WidgetId constructor.
				PopupGroup.getInstance().schedulePopUp(LostCargoSalePopUp.class,args);
				// Storing the current time restarts the wait; for example, with a timer of 3600
				// and a last-seen time of 1000, the next popup comes at 4600 or later.
				User.setPreference(LOST_CARGO_POPUP_PREFERENCE_KEY, Long.toString(currentTime));
			}
		}
	}
}
