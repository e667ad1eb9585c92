/*
 * Lets the player share an invite message to a social network feed, from a pop-up showing a line
 * about the game and the game icon. The share button builds a PublishData holding the invite
 * message and passes it to SocialNetwork.publish with this pop-up as the listener, and a
 * successful publish stashes the pop-up. It uses the connect pop-up's widget id, so
 * SocialConnectWidget.get finds and reuses either kind.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

public class SocialInviteFriendsNewsWidget extends PopUp implements SocialNetworkEmptyResponseListener {
    /**
     * Sets the share button's icon and the network the message is published to.
     */
    private SocialNetworkName socialNetwork;

    public SocialInviteFriendsNewsWidget(SocialNetworkName socialNetwork) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
        this.socialNetwork = socialNetwork;
        initializeLayout();
    }

    private void initializeLayout() {
        // The negative padding pulls the title box 3 scaled units into the top and right margins.
        initTitleAndCloseButton(UiText.INVITE_FRIENDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, 13, 40).padTop(Config.scale(-3)).padRight(Config.scale(-3));

        VerticalContainer mainContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM);
        // Every '#' in the translated line becomes the game name in upper case; replaceAll applies
        // pattern rules to that replacement.
        CustomLabel firstLine = new CustomLabel(IntlTranslation.getTranslation(UiText.TELL_FRIENDS.getText()).replaceAll("#", Utility.toUpperCase(Config.GAME_NAME)), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        // centered horizontally and vertically
        firstLine.setAlignment(1, 1);
        mainContainer.add(firstLine).expandX().padTop(Config.scale(10));
        mainContainer.add(new TextureAssetImage(UiAsset.GAME_ICON)).expand();
        mainContainer.x = Config.scale(48);
        mainContainer.y = Config.scale(80);

        addActor(mainContainer);

        // The button carries the network's icon, scaled equally on both axes by
        // SocialConfig.SHARE_BUTTON_ICON_SCALE, and is anchored to the top with 220 scaled units
        // of padding above it.
        addIconButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.SOCIAL_SHARE_BUTTON, UiText.SHARE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), socialNetwork.getIconAsset(), SocialConfig.SHARE_BUTTON_ICON_SCALE, SocialConfig.SHARE_BUTTON_ICON_SCALE).expand().top().padTop(Config.scale(220));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SOCIAL_SHARE_BUTTON:
                PublishData data = new PublishData();
                data.messsage = UiText.NEWS_FEED_MESSAGE_INVITE_FRIENDS.getText();
                // The outcome returns to this pop-up through onSuccess or onError.
                SocialNetwork.publish(socialNetwork, this, data);
                break;
            default:
                super.click(widgetId);
                break;
        }
    }

    @Override
    public void onSuccess(Boolean responseObj) {
        // Stashes on any success response without checking the Boolean value.
        stash(false);
    }

    @Override
    public void onError() {
    }
}
