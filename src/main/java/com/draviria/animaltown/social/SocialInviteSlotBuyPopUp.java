/*
 * A refill popup that sells neighbour invite slots. checkAndPurchase compares the player's active
 * resource with the chosen plan's gold cost. When the player can pay, it reports the new slot
 * total and the charge to the server, applies both locally, closes the popup and reactivates the
 * social widget.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.Map;

/**
 * Sells more neighbour slots: the chosen plan's slots are added to the player's invite slots for
 * its price; short of it, the jam popup opens.
 */
public class SocialInviteSlotBuyPopUp extends ReFillPopup {
	private static final String INVITE_SLOT_COLLECTABLE = "inviteslotcollectable";
	private final SocialWidget socialWidget;

	public SocialInviteSlotBuyPopUp(DbResource.Resource resource, JamPopup.JamPopupSource source, UiText uitext, String planName, UserAsset userAsset, SocialWidget socialWidget) {
		super(resource, source, userAsset, uitext, planName, WidgetId.SOCIAL_INVITE_SLOT_BUY_POPUP);
		this.socialWidget = socialWidget;
	}

	public static void show(DbResource.Resource resource, JamPopup.JamPopupSource source, UiText uitext, String planName, UserAsset userAsset, SocialWidget socialWidget) {
		PopupGroup.addPopUp(new SocialInviteSlotBuyPopUp(resource, source, uitext, planName, userAsset, socialWidget));
	}

	@Override
	public void checkAndPurchase(Plan selectedPlan) {
		DbResource.Resource resource = getActiveResource();
		int value = selectedPlan.getCostGold();
		// When the player is short, the jam popup is given the full cost rather than the
		// shortfall, and nothing is charged.
		if (User.getResourceCount(resource) < value) {
			JamPopup.show(null, resource, value, JamPopup.JamPopupSource.INVITESLOT_COLLECTABLE, "", "");
			return;
		}
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		// The cost goes in as a negative change: a cost of 20 deducts 20 from the resource.
		resourcesDifference.put(resource, -value);
		// The plan needs at least one item; only the first item's quantity counts as slots.
		int slots = selectedPlan.getPlanItems().get(0).getQuantity();
		// A player holding 5 slots who buys a 3-slot plan ends with a total of 8.
		int total = User.getCollectableCount(INVITE_SLOT_COLLECTABLE) + slots;
		// The server is sent both the increment and the new total, together with the resource
		// change.
		ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, INVITE_SLOT_COLLECTABLE, slots, total, resourcesDifference, true, null);
		// Local slots and resources are updated right after the request is made, without waiting
		// for the server's answer.
		User.getCollectables().put(INVITE_SLOT_COLLECTABLE, total);
		User.updateResourceCount(resourcesDifference);
		stash(true);
		if (socialWidget != null)
			socialWidget.activate();
	}
}
