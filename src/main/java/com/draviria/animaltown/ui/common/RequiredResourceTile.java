/*
 * Builds a requirement tile for one resource cost. It takes the required amount from the cost item
 * and the current amount from the user's count, prices the shortfall in gold, then builds the
 * views. A purchase deducts that gold and tops the resource up to the required amount, and
 * addResourceCost adds the required amount as a negative entry to a shared cost map.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

import java.util.Map;

public class RequiredResourceTile extends RequiredItemTile
{
    public AssetStateCost assetStateCost;

    public RequiredResourceTile(AssetStateCost costItem, PopUp parentPopUp, PlaceableActor actor, JamPopup.JamPopupSource jamPopupSource)
    {
        super(parentPopUp, actor, jamPopupSource);
        DbResource.Resource resource = costItem.getResource();
        requiredQuantity = costItem.quantity;
        textureAsset = resource.getDooberTextureAsset_HighRes();
        currentQuantity = User.getResourceCount(resource);
        if (requiredQuantity > currentQuantity) {
            // The shortfall is priced at the exchange rate and rounded up. For example, required
            // 10, current 4 and rate 0.3 give ceil(1.8) = 2 gold. skipCost stays 0 when the user
            // already has enough.
            skipCost = (int)Math.ceil((requiredQuantity - currentQuantity) * resource.getGoldExchangeRate());
        }
        backDescription = resource.getName();
        frontDescription = resource.getCamelName();
        this.assetStateCost = costItem;
        // Comes last because initializeViews reads every field set above.
        this.initializeViews();
    }

    @Override
    public void updateResourcesOnPurchase()
    {
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        resourcesDifference.put(DbResource.Resource.GOLD, -skipCost);
        // Setting currentQuantity to the required amount makes the following updateValue show the
        // stamp.
        if (requiredQuantity > currentQuantity) {
            resourcesDifference.put(assetStateCost.getResource(), requiredQuantity - currentQuantity);
            currentQuantity =  requiredQuantity;
        }
        User.updateResourceCount(resourcesDifference);
    }

    @Override
    public void addResourceCost(Map<DbResource.Resource, Integer> collectableCostMap)
    {
        DbResource.Resource collectable = assetStateCost.getResource();
        // Costs are stored as negatives and added up, so two tiles needing 5 and 3 of one resource
        // leave -8 in the map.
        if ( collectableCostMap.containsKey(collectable))
            collectableCostMap.put(collectable, collectableCostMap.get(collectable) + (getRequiredQuantity() * -1));
        else
            collectableCostMap.put(collectable, (getRequiredQuantity() * -1));

    }
}
