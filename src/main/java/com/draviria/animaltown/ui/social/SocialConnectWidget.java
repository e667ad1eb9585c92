/*
 * Offers a login to one social network in a pop-up: a title and text naming the network, an
 * announcer picture beside the network icon, and a login button. The button calls
 * SocialNetwork.login with this pop-up as the listener. On success it stashes itself and activates
 * the invite share pop-up for the same network. The static get chooses between these two pop-ups,
 * which both use the same widget id, so a lookup finds whichever of them exists.
 */
package com.draviria.animaltown.ui.social;

import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.SocialUser;

public class SocialConnectWidget extends PopUp implements SocialNetworkResponseListener<SocialUser> {
    /**
     * Fixed at construction; supplies the title text, the icon and the login target.
     */
    private SocialNetworkName socialNetwork;

    public SocialConnectWidget(SocialNetworkName socialNetwork) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
        this.socialNetwork = socialNetwork;
        initializeLayout();
    }

    private void initializeLayout() {
        // Every '#' in the text is replaced with the network title; replaceAll reads the
        // replacement as a pattern, so a '$' or backslash in a title would be treated specially.
        Cell<Container> titleBox = initTitleAndCloseButton(UiText.CONNECT_TO.getText().replaceAll("#", socialNetwork.title), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, true).padTop(Config.scale(-4)).padRight(Config.scale(-2));
        // Shifts the title label 30 scaled units right inside the title box.
        titleBox.getWidget().getCell(POPUP_TITLE).padLeft(Config.scale(30));

        VerticalContainer mainContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM);
        // Unlike the title, this text goes through IntlTranslation before '#' is replaced with the
        // network title.
        CustomLabel text = new CustomLabel(IntlTranslation.getTranslation(UiText.FIND_FRIENDS.getText()).replaceAll("#", socialNetwork.title), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        mainContainer.add(text).expand().padTop(Config.scale(10));
        Container innerContainer = new Container();
        TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.SOCIAL_LOGIN_ANNOUNCER);
        innerContainer.add(announcerImage).padBottom(Config.scale(6)).padRight(Config.scale(20));
        Container networkContainer = new Container(UiAsset.SOCIAL_LOGIN_BG);
        networkContainer.add(new TextureAssetImage(socialNetwork.getIconAsset())).expand();
        innerContainer.add(networkContainer);
        // The announcer-and-icon row sits at the bottom of the box while the text above takes the
        // remaining space.
        mainContainer.add(innerContainer).expand().bottom();
        mainContainer.x = Config.scale(45);
        mainContainer.y = Config.scale(80);

        addActor(mainContainer);

        addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.SOCIAL_LOGIN_BUTTON, UiText.LOGIN.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true).expand().bottom().padBottom(Config.scale(20));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SOCIAL_LOGIN_BUTTON:
                // The outcome comes back to this object through onSuccess or onError.
                SocialNetwork.login(socialNetwork, this);
                break;
            default:
                // Other ids, such as the close button, are handled by PopUp.
                super.click(widgetId);
                break;
        }
    }

    @Override
    public void onSuccess(SocialUser socialUser) {
        stash(false);
        // Swaps this pop-up for the share pop-up for the same network.
        new SocialInviteFriendsNewsWidget(socialNetwork).activate();
    }

    @Override
    public void onError() {
    }

    public static PopUp get(SocialNetworkName socialNetwork) {
        // Both branches below create pop-ups under SOCIAL_CONNECT_WIDGET, so an existing connect
        // or share pop-up is reactivated instead of rebuilt, even if it was made for another
        // network.
        PopUp popUp = PopupGroup.findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET);
        if (popUp == null) {
            // The login check uses Facebook whatever network is passed; when logged in, the share
            // pop-up is shown directly.
            if (!SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)) {
                popUp = new SocialConnectWidget(socialNetwork);
            } else {
                popUp = new SocialInviteFriendsNewsWidget(socialNetwork);
            }
            PopupGroup.addPopUp(popUp);
        } else {
            popUp.activate();
        }
        return popUp;
    }
}
