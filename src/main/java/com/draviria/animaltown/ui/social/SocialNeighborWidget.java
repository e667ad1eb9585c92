/*
 * Builds a tile for one neighbour in the social lists. Its layout is built once, on the first
 * act() from SocialContentWidget: the name, then either a lock image or the action button plus a
 * gift button if SocialNetwork.canGift allows one. Clicks from the tile and its buttons come to
 * click(). There, a visit closes the social widget and opens the neighbour's town, a gift records
 * today's date and sends one helper item, and a tap on a selectable tile toggles a stamp.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.backend.ServerAction;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.SocialNeighbor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A neighbour's tile: the name, the action button (visiting by default) and, once a day, a gift
 * button. A locked tile is a slot not open yet; a selectable one is marked by a tap.
 */
public class SocialNeighborWidget extends SocialWidget.SocialContentWidget<SocialNeighbor> {
	private final String buttonTitle;
	/**
	 * The id given to the action button; click() acts on it only when it is SOCIAL_VISIT_BUTTON.
	 */
	private final WidgetId actionId;
	private final boolean selectable;
	private final boolean locked;
	/**
	 * Non-null exactly while the tile is marked as selected.
	 */
	private TextureAssetImage selectStamp;

	public SocialNeighborWidget(SocialNeighbor target, String buttonTitle, WidgetId widgetId, boolean selectable, boolean locked) {
		super(UiAsset.SOCIAL_BACKGROUND_TILE_ITEM, target, WidgetId.SOCIAL_NEIGHBOR_TILE);
		this.buttonTitle = buttonTitle;
		this.actionId = widgetId;
		this.selectable = selectable;
		this.locked = locked;
	}

	@Override
	protected void initializeLayout() {
		addLabel(target.networkUserName, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_DARK_BROWN)).padTop(Config.scale(5));
		row();
		// A locked tile shows its name and a lock only: no buttons, and taps never select it.
		if (locked) {
			addImage(UiAsset.SOCIAL_TILE_LOCK);
			return;
		}
		addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, actionId, buttonTitle, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
		// Checked once at layout. The gift button stays after a gift is sent, so click() checks
		// canGift again.
		if (SocialNetwork.canGift(target))
			addImageButton(UiAsset.SOCIAL_GIFT_BUTTON, UiAsset.SOCIAL_GIFT_BUTTON_D, WidgetId.GIFT_NEIGHBOR_BUTTON).padLeft(Config.scale(10));
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case SOCIAL_VISIT_BUTTON:
			// Closes the social widget first, if it is open, then opens the neighbour's town.
			PopUp socialWidget = PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET);
			if (socialWidget != null)
				socialWidget.stash(false);
			KiwiGame.deviceApp.visitNeighbour(target);
			break;
		case GIFT_NEIGHBOR_BUTTON:
			if (SocialNetwork.canGift(target))
				sendGift();
			break;
		case SOCIAL_NEIGHBOR_TILE:
			// Toggle: the first tap adds the stamp, the next removes it and sets the field back to
			// null.
			if (selectable && !locked) {
				if (selectStamp == null) {
					selectStamp = new TextureAssetImage(UiAsset.SOCIAL_SELECT_STAMP);
					addActor(selectStamp);
				} else {
					selectStamp.remove();
					selectStamp = null;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Today's gift to this neighbour: one neighbour-help item.
	 */
	private void sendGift() {
		// Stores the device's date as eight digits, year, month, day, under GIFT_SENT_DAY_KEY plus
		// the neighbour's id. It is written before the request and kept whatever the request's
		// outcome.
		User.setPreference(SocialNetwork.GIFT_SENT_DAY_KEY + target.userId, new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date()));
		// Sends one item of the neighbour-help collectable to this neighbour only.
		// SocialWidget.request delivers the answer on the game thread, so the toasts run there.
		SocialWidget.request(ServerAction.SOCIAL_SEND_GIFTS, "neighbor_ids=" + target.userId + "&gift_id=" + Config.SOCIAL_NEIGHBOR_HELPER_COLLECTABLE + "&quantity=1",
				new SocialNetworkResponseListener<AllNeighborsDetail>() {
					public void onSuccess(AllNeighborsDetail detail) {
						ATToastMessage.displayMessage(UiText.GIFTS_SENT.getText());
					}

					public void onError() {
						ATToastMessage.displayMessage(UiText.CONNECTION_ERROR.getText());
					}
				});
	}
}
