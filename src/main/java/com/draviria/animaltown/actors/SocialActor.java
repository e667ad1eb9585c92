/*
 * Gates a draggable asset's transition on help from neighbours. allPreConditionsCompleted reads
 * whether the asset needs help and takes the required count from the current state's social-helper
 * collectable cost. It then sums the help already sent for this asset from the shared
 * PendingSocialNbrHelper.all list and answers those helpers once the sum covers the need. Finally
 * it opens the social, complete-asset or refill popup, and returns true only when none is needed.
 * Each call rewrites the count fields and the helper list, which the getters and popups read back.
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

public class SocialActor extends DraggableActor {

    public SocialActor(String animalId, TiledAsset tiledAsset, TiledAsset tiledAssetOriginal, UserAsset userAsset, TileActor tileActor, boolean flipOnDrop) {
        super(animalId, tiledAsset, tiledAssetOriginal, userAsset, tileActor, flipOnDrop);
    }
    /**
     * Set only when the user asset has an Asset; otherwise it keeps the value from an earlier
     * call.
     */
    boolean isNbrHelpReq = false;
    int nbrHelperAvailableCount;
    int nbrHelperRequiredCount;
    int nbrCollectableCount;

    /**
     * Rebuilt on every allPreConditionsCompleted call, and the getter returns this same list.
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
     * Returns false while the actor cannot transition or is already transitioning, and also
     * whenever a popup is shown.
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
                // If several cost lines match, the last one sets both the required count and the
                // collectable.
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
        // Sums the quantities of help with HELPERSENTFROMREQUEST status whose asset id matches
        // this asset's id, ignoring case; for example, entries of 2 and 1 give 3.
        for (PendingSocialNbrHelper assetHelperQuantity : PendingSocialNbrHelper.all) {
            if (assetHelperQuantity.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSENTFROMREQUEST &&
                    temAsset != null && temAsset.id.equalsIgnoreCase(assetHelperQuantity.asset_id)) {
                nbrHelperAvailableCount = nbrHelperAvailableCount + assetHelperQuantity.quantity;
                helperNbrHelperList.add(assetHelperQuantity);
            }
        }

        //respond to the helpers once enough helps have arrived.

        if (isNbrHelpReq) {
            // With 3 required and 3 available, 3 - 3 = 0 passes, so every collected helper is
            // answered. With only 2 available the check fails and no helper is answered.
            if (nbrHelperAvailableCount - nbrHelperRequiredCount >= 0) {
                for (PendingSocialNbrHelper assetHelperQuantity : getPendingSocialNbrHelper()) {
                    if (assetHelperQuantity.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSENTFROMREQUEST &&
                            temAsset != null && temAsset.id.equalsIgnoreCase(assetHelperQuantity.asset_id)) {
                        SocialNetwork.respondToRequest(assetHelperQuantity, null, true, 0, true);
                    }
                }
            }

        }


        // Keeps its value from the previous call when no social-helper collectable was found.
        if (isNbrHelpReq && socialHelpercollectable != null) {
            nbrCollectableCount = User.getCollectableCount(socialHelpercollectable.id);
        }

        // Example: with 3 required and 2 held by the user, the social popup opens and the method
        // returns false; holding 3 moves on to the general checks.
        if (isNbrHelpReq && nbrCollectableCount < nbrHelperRequiredCount) {

            PopupGroup.addPopUp(new SocialCompleteAssetPopUp(this, isNbrHelpReq, nbrHelperAvailableCount, nbrHelperRequiredCount));
        } else {
            //if any collectable is still required, show the complete asset popup.
            List<AssetStateCollectable> collectables = getCollectableCost(userAsset.getState());
            if (collectables != null) {
                for (AssetStateCollectable asc : collectables) {
                    // Any cost line with a positive quantity opens the complete-asset popup and
                    // stops, and this includes the helper collectable itself.
                    if (asc.quantity > 0) {
                        PopupGroup.addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin(), 0));
                        return false;
                    }
                }
            }
            // Example: with a maximum of 5 and 5 regenerations on a limited-harvest activity, the
            // refill popup is shown. A maximum of 0 turns this check off.
            if (userAsset.getMaxRegenerateCount() > 0 && userAsset.getState().getActivity().isLimitedHarvest() && userAsset.getRegenerateCount() >= userAsset.getMaxRegenerateCount()) {
                //regeneration limit reached, show refill popup
                ReFillPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.AXE_GENERATOR, userAsset, UiText.RECHARGE_AXE_GENERATOR_POPUP_TITLE, "axe_refill");
                return false;
            } else {
                return true;
            }
        }
        // Reached only after the social popup was shown.
        return false;
    }

}
