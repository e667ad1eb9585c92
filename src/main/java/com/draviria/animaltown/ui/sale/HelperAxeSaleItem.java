/*
 * Builds a shop tile for one helper, priced in the asset's alternate costs, and buys it on the
 * tile's button. The constructor reads the costs once and joins every positive cost into the
 * button label. A click first checks every positive cost and collects the resource costs into a
 * difference map. It then looks for a free spot that fits the asset. Only when both succeed does
 * it close the popup, take the collectables, place the actor and send the purchase with the
 * resource difference, so a failed check or a missing spot leaves nothing spent.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.Map;

/**
 * A helper of the helpers-for-axes sale: its picture, name and its other price (axes). Bought, it
 * is paid and joins the town on a free spot, and the sale closes.
 */
public class HelperAxeSaleItem extends VerticalContainer implements IClickListener {
	/**
	 * The sale popup holding this tile; it is closed only once a spot for the helper has been
	 * found.
	 */
	private final PopUp popUp;
	private final Asset asset;
	private final Map<IGameItem, Integer> costs;

	public HelperAxeSaleItem(PopUp popUp, Asset asset, boolean axeSale) {
		super(UiAsset.SHOP_ITEM_TILE);
		this.popUp = popUp;
		this.asset = asset;
		// Read once. Both the label and click() walk this map and skip entries whose quantity is
		// zero or negative.
		costs = asset.getAlternateCosts();
		setListener(this);
		add(new Label(asset.name, KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE))).padTop(Config.scale(8));
		TextureAssetImage image = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
		image.scaleX = image.scaleY = 0.6f;
		add(image).expandY();
		// Joins each positive cost as "quantity name" with " + " between them: 5 of A and 2 of B
		// give "5 A + 2 B", in the map's iteration order. If no cost is positive, the label is
		// empty.
		StringBuilder price = new StringBuilder();
		for (Map.Entry<IGameItem, Integer> cost : costs.entrySet()) {
			if (cost.getValue() > 0)
				price.append(price.length() > 0 ? " + " : "").append(cost.getValue()).append(' ').append(cost.getKey().getName());
		}
		addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.HELPER_BUY_BUTTON, price.toString(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).padBottom(Config.scale(10));
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId != WidgetId.HELPER_BUY_BUTTON)
			return;
		// Collects the resource costs as negative amounts. It is applied to the server and the
		// player only after every check and the spot search succeed.
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		for (Map.Entry<IGameItem, Integer> cost : costs.entrySet()) {
			IGameItem item = cost.getKey();
			int quantity = cost.getValue();
			// Skipped like in the label, so nothing is checked or charged for a zero cost.
			if (quantity <= 0)
				continue;
			if (item instanceof DbResource) {
				DbResource.Resource resource = ((DbResource) item).getResource();
				// A true answer from JamPopup ends the click here; nothing has been deducted yet.
				if (JamPopup.showHelperAxeSale(asset, resource, quantity, JamPopup.JamPopupSource.HELPERSALE, "", ""))
					return;
				// Stored negative: a cost of 3 becomes -3 in the difference.
				resourcesDifference.put(resource, -quantity);
			} else if (User.getCollectableCount(item.getId()) < quantity) {
				ATToastMessage.displayMessage(UiText.NOT_ENOUGH_COLLECTABLE.getText().replace("#", item.getName()));
				return;
			}
		}
		// A random free tile of the asset's tile type is the starting point. The closest free area
		// that fits numTilesX by numTilesY around it is where the helper goes; if either search
		// fails, the click ends with nothing spent.
		TileActor tile = TileActor.getRandomFreeTile(asset.getTileType());
		if (tile != null)
			tile = TileActor.findClosestFreeTileWithDimension(tile, 0, asset.numTilesX, asset.numTilesY, asset.getTileType());
		if (tile == null)
			return;
		popUp.stash(false);
		// Collectables are taken only now, after all checks passed and a spot was found.
		for (Map.Entry<IGameItem, Integer> cost : costs.entrySet()) {
			if (cost.getValue() > 0 && cost.getKey() instanceof Collectable)
				User.addCollectableCount((Collectable) cost.getKey(), -cost.getValue(), null, null);
		}
		PlaceableActor actor = asset.place(tile, asset.getActorClass());
		// The state start time is set from the server clock before the purchase is sent and before
		// initializeStateTransitions() reads it.
		actor.userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
		ServerApi.takeAction(ServerAction.PURCHASE, actor, resourcesDifference, true, null);
		User.updateResourceCount(resourcesDifference);
		actor.initializeStateTransitions();
		KiwiGame.gameStage.moveCameraToTileActor(tile);
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}
}
