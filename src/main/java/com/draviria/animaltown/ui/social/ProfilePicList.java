/*
 * Shows one ProfilePicWidget per ProfilePic in a horizontally scrolling row, plus a Select button.
 * The current pick lives in a static field that the picture widgets set through
 * setSelectedPicWidget(). Select saves the picture id as a preference and sends it to the server
 * with SOCIAL_REGISTER_USER, then closes without waiting for the answer.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.MessagePopUp;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.ServerAction;
import com.draviria.social.KiwiNetwork;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;

/**
 * The profile pictures to pick from; the one selected is kept and registered with the player's
 * profile, so neighbours see it.
 */
public class ProfilePicList extends MessagePopUp {
	public static final String PROFILE_PIC_PREFERENCE_KEY = "profile_pic";
	/**
	 * Static so the picture widgets can reach it; the constructor resets it, so a pick from an
	 * earlier list does not carry over.
	 */
	private static ProfilePicWidget selectedPicWidget;

	public ProfilePicList() {
		super(WidgetId.PROFILE_PIC_POPUP, UiText.SELECT_PROFILE_PIC.getText(), "", true);
		selectedPicWidget = null;
		Container pictures = new Container();
		for (ProfilePic pic : AssetHelper.query(ProfilePic.class, null, true, null))
			pictures.add(new ProfilePicWidget(pic)).padRight(Config.scale(5));
		FlickScrollPane pane = new FlickScrollPane(pictures);
		// Scrolling disabled on y only, so the row scrolls sideways.
		pane.setScrollingDisabled(false, true);
		buttons.add(pane).prefWidth(width - Config.scale(60));
		buttons.row();
		addButton(WidgetId.YES_BUTTON, UiText.SELECT.getText());
	}

	public static ProfilePicWidget getSelectedPicWidget() {
		return selectedPicWidget;
	}

	public static void setSelectedPicWidget(ProfilePicWidget widget) {
		selectedPicWidget = widget;
	}

	@Override
	public void click(WidgetId widgetId) {
		// With no picture picked, Select is handled by MessagePopUp like any other button.
		if (widgetId != WidgetId.YES_BUTTON || selectedPicWidget == null) {
			super.click(widgetId);
			return;
		}
		String picture = selectedPicWidget.target.getId();
		// Saved before the request. Both listener callbacks are empty, so the preference stays set
		// whatever the server answers.
		User.setPreference(PROFILE_PIC_PREFERENCE_KEY, picture);
		new KiwiNetwork.KiwiNetworkRequestHandler().request(ServerAction.SOCIAL_REGISTER_USER, "network_source=" + SocialNetworkSource.KIWI + "&picture=" + picture,
				new SocialNetworkResponseListener<GameResponse>() {
					public void onSuccess(GameResponse response) {
					}

					public void onError() {
					}
				});
		// Closes at once, while the request may still be running.
		stash(false);
	}
}
