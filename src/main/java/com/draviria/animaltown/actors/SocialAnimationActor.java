/*
 * Applies SocialActor's neighbour-help transition gate to a citizen-producer asset.
 * allPreConditionsCompleted finds the required helper count in the current state's collectable
 * cost and totals the help sent for this asset across PendingSocialNbrHelper.all. It responds to
 * those helpers once the total is enough, then shows the social-help, complete-asset or refill
 * popup if anything is still missing. It returns true only when no popup is opened. The count
 * fields and helper list keep the results of the latest call for the getters and popups.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.popups.SocialCompleteAssetPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.social.data.PendingSocialNbrHelper;

import java.util.ArrayList;
import java.util.List;

public class SocialAnimationActor extends CitizenProducerActor {

    public SocialAnimationActor(String animalId, TiledAsset tiledAsset, TiledAsset tiledAssetOriginal, UserAsset userAsset, TileActor tileActor, boolean flipOnDrop) {
        super(animalId, tiledAsset, tiledAssetOriginal, userAsset, tileActor, flipOnDrop);
    }

    /**
     * Updated only when the user asset has an Asset, so a missing Asset leaves the earlier value
     * in place.
     */
    boolean isNbrHelpReq = false;
    int nbrHelperAvailableCount;
    int nbrHelperRequiredCount;
    int nbrCollectableCount;

    /**
     * Cleared and refilled on each allPreConditionsCompleted call, and getPendingSocialNbrHelper
     * hands out this same list.
     */
    List<PendingSocialNbrHelper> helperNbrHelperList = new ArrayList<PendingSocialNbrHelper>();

    int getNbrHelperAvailableCount() {
        return nbrHelperAvailableCount;
    }

    int getnbrHelperRequiredCount() {
        return nbrHelperRequiredCount;
    }

    Collectable socialHelpercollectable;

    public List<PendingSocialNbrHelper> getPendingSocialNbrHelper() {
        return helperNbrHelperList;
    }

    /**
     * Refuses while the actor cannot transition or is mid-transition, and returns false whenever
     * it opens a popup.
     */
    protected boolean allPreConditionsCompleted() {
        if (!canTransition || isTransitioning) {
            return false;
        }
        //check the asset has isNbrHelpReq data , if yes. check the nbr of help required, check the quantity of that collectable,
        //check new helper page status , see all request is sent and get success.
        // if all are valid and as per the nbrHelp than continue.
        Asset temAsset = userAsset.getAsset();
        if (temAsset != null) {
            isNbrHelpReq = temAsset.isNeighborHelpRequired();
        }
        //getCollectableCosts.
        //get required helper count.
        nbrHelperRequiredCount = 0;
        socialHelpercollectable = null;
        List<AssetStateCollectable> assetStateCollectables = getCollectableCost(userAsset.getState());
        if (assetStateCollectables != null) {
            for (AssetStateCollectable assetStateCollectable : assetStateCollectables) {
                Collectable collectable = assetStateCollectable.getCollectable();
                // When more than one cost line matches, the last match decides the required count
                // and the collectable.
                if (collectable.isSocialNbrHelperCollectable() &&
                        collectable.id.contains(Config.SOCIAL_NEIGHBOR_HELPER_COLLECTABLE)) {
                    nbrHelperRequiredCount = assetStateCollectable.quantity;
                    socialHelpercollectable = collectable;
                }
            }
        }

        helperNbrHelperList.clear();
        //Get how many helps has been send to this asset from the helper.
        nbrHelperAvailableCount = 0;
        // Only help with HELPERSENTFROMREQUEST status for this asset's id counts, compared
        // ignoring case; for example, entries of quantity 1, 1 and 2 total 4.
        for (PendingSocialNbrHelper assetHelperQuantity : PendingSocialNbrHelper.all) {
            if (assetHelperQuantity.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSENTFROMREQUEST &&
                    temAsset != null && temAsset.id.equalsIgnoreCase(assetHelperQuantity.asset_id)) {
                nbrHelperAvailableCount = nbrHelperAvailableCount + assetHelperQuantity.quantity;
                helperNbrHelperList.add(assetHelperQuantity);
            }
        }

        //respond to the helpers once enough helps have arrived.
        if (isNbrHelpReq) {
            // Example: 4 available against 4 required leaves 0, so every matching helper gets a
            // response. If 3 are available, the difference is -1 and no response is sent.
            if (nbrHelperAvailableCount - nbrHelperRequiredCount >= 0) {
                for (PendingSocialNbrHelper assetHelperQuantity : getPendingSocialNbrHelper()) {
                    if (assetHelperQuantity.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSENTFROMREQUEST &&
                            temAsset != null && temAsset.id.equalsIgnoreCase(assetHelperQuantity.asset_id)) {
                        SocialNetwork.respondToRequest(assetHelperQuantity, null, true, 0, true);
                    }
                }
            }
        }

        // Keeps the previous call's value when no helper collectable was found in the cost.
        if (isNbrHelpReq && socialHelpercollectable != null) {
            nbrCollectableCount = User.getCollectableCount(socialHelpercollectable.id);
        }
        // Example: when 4 are required and the user holds 1, the social popup shows the available
        // and required counts and the method returns false.
        if (isNbrHelpReq && nbrCollectableCount < nbrHelperRequiredCount) {
            PopupGroup.addPopUp(new SocialCompleteAssetPopUp(this, isNbrHelpReq, nbrHelperAvailableCount, nbrHelperRequiredCount));
        } else {
            //if any collectable is still required, show the complete asset popup.
            List<AssetStateCollectable> collectables = getCollectableCost(userAsset.getState());
            if (collectables != null) {
                // The first cost line with a positive quantity, which can be the helper
                // collectable itself, opens the complete-asset popup and ends the check.
                for (AssetStateCollectable asc : collectables) {
                    if (asc.quantity > 0) {
                        PopupGroup.addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin(), 0));
                        return false;
                    }
                }
            }
            // Example: a maximum of 3 with 3 regenerations on a limited-harvest activity opens the
            // refill popup. A maximum of 0 skips the check.
            if (userAsset.getMaxRegenerateCount() > 0 && userAsset.getState().getActivity().isLimitedHarvest() && userAsset.getRegenerateCount() >= userAsset.getMaxRegenerateCount()) {
                //regeneration limit reached, show refill popup
                ReFillPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.AXE_GENERATOR, userAsset, UiText.RECHARGE_AXE_GENERATOR_POPUP_TITLE, "axe_refill");
                return false;
            } else {
                return true;
            }
        }
        // Reached only when the social-help popup was opened.
        return false;
    }
}
