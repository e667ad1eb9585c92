/*
 * After a harvest, presses the HUD social button and checks that the social connect widget opens
 * as a visible popup. Pressing its login button creates an active Facebook session, yet no
 * Facebook login or profile follows. The same widget instance stays up, and no waiting popup
 * appears.
 */
package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.facebook.Session;
import com.velvivia.westbound.Town;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SocialConnectWidgetTest {
	@Test
	public void withoutAFacebookSignInTheConnectPopupStaysAndNoShareIsOffered() throws Exception {
		Town.startServer();
		try {
			Town town = new Town();
			assertTrue(town.untilShown(120));
			town.harvestPumpkin();
			town.closePopups();
			town.press(KiwiGame.uiStage.getWidget(WidgetId.HUD_SOCIAL_BUTTON));
			PopUp connect = PopupGroup.findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET);
			assertTrue(connect instanceof SocialConnectWidget);
			// At least one popup, the connect widget, must be visible.
			assertFalse(PopupGroup.hasNoVisiblePopup());

			town.press(KiwiGame.uiStage.getWidget(connect, WidgetId.SOCIAL_LOGIN_BUTTON));
			// The session exists even though the login does not complete, as the next two checks
			// show.
			assertNotNull(Session.getActiveSession());
			assertFalse(SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK));
			assertNull(User.socialProfiles.get(SocialNetworkName.FACEBOOK));
			// assertSame requires the very same widget instance, so a reopened copy would fail.
			assertSame(connect, PopupGroup.findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET));
			assertNull(PopupGroup.findPopUp(WidgetId.SOCIAL_REQUEST_WAITING_POPUP));
		} finally {
			Town.stopServer();
		}
	}
}
