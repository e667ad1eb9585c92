/*
 * Draws one jackpot winner as a social-neighbor card: a title row with the network icon and a
 * shortened user name, the profile picture, and a row of visit and gift buttons. It reuses
 * SocialNeighborWidget's click handling for visiting and gifting. After a visit it sends
 * CLOSE_BUTTON to the listener given at construction, so whatever owns that listener can close
 * itself once a visit starts.
 */
package com.draviria.animaltown.feature.jackpot;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialNeighborWidget;
import com.draviria.social.KiwiNetwork;
import com.draviria.social.data.SocialNeighbor;

public class JackpotWinnerWidget extends SocialNeighborWidget{
	
	TextureAssetImage select_button;
	boolean selectAble;
	boolean isLocked = false; 
	TextureAssetImage lockedSlotImg;
	TextureAssetImage lockedImg;
	Asset asset = null;
	Asset defaultAsset = null;
	IClickListener listener;
    KiwiNetwork.KiwiNetworkRequestHandler reqHandler ;
	/**
	 * The listener is stored only after the superclass constructor returns; click forwards close
	 * requests to it.
	 */
	public JackpotWinnerWidget(SocialNeighbor target,String buttonTitle, WidgetId widgetId, boolean selectable, boolean locked, IClickListener listener) {
		super(target, buttonTitle, widgetId, selectable, locked);
		this.listener = listener;
	}
	/**
	 * Lays out a card 128 by 118 scaled units in three rows, added in order: title, picture,
	 * buttons.
	 */
	protected void initializeLayout() {
		setDimensions(Config.scale(128),Config.scale(118));
		Container titleContainer = new Container();
		Container buttonContainer = new Container();
		buttonContainer.setListener(this);

		TextureAssetImage friendImage = null;
		reqHandler = new KiwiNetwork.KiwiNetworkRequestHandler();
		select_button = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
		// Centres the select button in the card: with a card width of 128 and a button 40 wide, x
		// is (128 - 40) / 2 = 44.
		select_button.x = (width - select_button.width)/2;
		select_button.y = (height- select_button.height)/2;

		UiAsset asset = SocialNetworkName.getIconAsset(target.networkSource);
		asset.getAsset().load();
		titleContainer.add(new TextureAssetImage(asset)).width(Config.scale(20)).height(Config.scale(15)).padLeft(Config.scale(-10));

		String ntwUsername;
		// Names longer than 10 characters keep only their first 10, so a 14-character name loses
		// its last 4; names of 10 or fewer are shown whole.
		if(target.networkUserName.length() > 10)
			ntwUsername = target.networkUserName.substring(0,10);
		else
			ntwUsername = target.networkUserName;
		Label name = new Label(ntwUsername, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
		titleContainer.add(name);
		add(titleContainer).expandX().pad(10).padBottom(0).padTop(0);

		ProfilePic profilePic = null;
		defaultAsset = AssetHelper.getAsset("bearcub");
		// Without a picture id no profile pic is looked up, and the fallback layout below is used.
		if(target.picture != null) {
			profilePic = AssetHelper.getProfilePic(target.picture);
		}
		Container imageContainer;
		if(profilePic != null) {
			imageContainer = new Container(profilePic.getBackgroundAsset(),WidgetId.SOCIAL_NEIGHBOR_WIDGET);			
		} else {
			imageContainer = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		}
		imageContainer.width = UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth();
		imageContainer.height = UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight();
		// With no profile pic the card shows the bearcub asset on the medium profile background;
		// otherwise the image asset is looked up by the same picture id.
		if(profilePic == null) {
			this.asset = AssetHelper.getAsset("bearcub");
			imageContainer.setBackground(UiAsset.PROFILE_PIC_BACKGROUND_M);
		}else{
			this.asset = AssetHelper.getAsset(target.picture);
		}

		if(this.asset != null)
			friendImage = new TextureAssetImage(this.asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(),true);
		imageContainer.add(friendImage);
		// These dimensions replace the default-image size set just above and match the 75 by 50
		// cell the container is added to.
		imageContainer.setDimensions(Config.scale(75),Config.scale(50));
		add(imageContainer).width(Config.scale(75)).height(Config.scale(50)).padLeft(Config.scale(-5));
		// Both container constructors above use the SOCIAL_NEIGHBOR_WIDGET id, which click treats
		// as a visit.
		imageContainer.setListener(this);

		buttonContainer.addImageButton(UiAsset.SOCIAL_VISIT_BUTTON, UiAsset.SOCIAL_VISIT_BUTTON, 
				WidgetId.SOCIAL_VISIT_BUTTON).padRight(Config.scale(10)).height(Config.scale(15)).width(Config.scale(25)).expand();
		// Default neighbors get only the visit button. Others also get a gift button, active when
		// SocialNetwork.canGift allows it and a checked image otherwise, both under
		// GIFT_NEIGHBOR_BUTTON.
		if(!target.isDefaultNeighbor) {
			if(SocialNetwork.canGift(target)) {
				buttonContainer.addImageButton(UiAsset.SOCIAL_GIFT_BUTTON, UiAsset.SOCIAL_GIFT_BUTTON_D,
						WidgetId.GIFT_NEIGHBOR_BUTTON).padRight(Config.scale(10)).height(Config.scale(15)).width(Config.scale(25)).expand();
			} else
				buttonContainer.addImageButton(UiAsset.SOCIAL_GIFT_CHECKED_BUTTON, UiAsset.SOCIAL_GIFT_CHECKED_BUTTON, 
						WidgetId.GIFT_NEIGHBOR_BUTTON).padRight(Config.scale(10)).height(Config.scale(15)).width(Config.scale(25));		

		}
		add(buttonContainer).padTop(Config.scale(30)).expandX().padLeft(Config.scale(70));
	}	
	@Override
	public void click(WidgetId widgetId) {
		// The superclass handles every id first, so gifting and visiting keep its behaviour, and
		// this switch only adds the close request.
		super.click(widgetId);
		switch (widgetId) {
		case SOCIAL_VISIT_BUTTON:
			listener.click(WidgetId.CLOSE_BUTTON);
			break;
		// Taps on the card or picture become a visit: SOCIAL_VISIT_BUTTON is passed to the
		// superclass after it has already handled the original id.
		case SOCIAL_NEIGHBOR_WIDGET:
		case SOCIAL_NEIGHBOR_TILE:
			super.click(WidgetId.SOCIAL_VISIT_BUTTON);
			listener.click(WidgetId.CLOSE_BUTTON);
			break;
		default:
			break;
		}
	}
}
