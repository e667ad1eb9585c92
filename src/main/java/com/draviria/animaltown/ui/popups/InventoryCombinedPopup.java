/*
 * Full-screen storage popup. The constructor lays out a sideways-scrolling row of tiles, a slot
 * label with a buy button and a resource bar, and then fills the row. Each stored kind becomes one
 * tile whose place button id carries the asset id as its suffix, which click reads back to put one
 * item of that kind in town. The public static slot count and resource bar are shared beyond the
 * popup and are reset by the dispose methods. Collectable tiles are added only when the
 * constructor flag asks for them.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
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
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.backend.ServerAction;

import java.util.List;
import java.util.Map;

/**
 * The storage: the town items put away (each kind takes one slot however many are stored) and,
 * when asked for, the collectables. A stored item is placed back on a free spot in town; more
 * slots are bought for gold.
 */
public class InventoryCombinedPopup extends PopUp {
	private static final String INVENTORY_COLLECTABLE = "inventorycollectable";
	private static final String INVENTORY_SLOT_PLAN = "inventory_slot";
	/**
	 * Counts kinds, not items: three stored benches and one stored tree give 2.
	 * refreshInventoryView sets it.
	 */
	public static int occupiedSlotCount;
	/**
	 * The latest popup's resource bar, static so that updateResourcesBar can reach it; null until
	 * a popup is built and after disposeOnFinish.
	 */
	public static Container resourceBar;
	private final boolean collectableVisible;
	private final Container items = new Container();
	private final Label slotsLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));

	public InventoryCombinedPopup(boolean collectableVisible) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INVENTORY_POPUP);
		this.collectableVisible = collectableVisible;
		initTitleAndCloseButton(UiText.INVENTORY.getText(), (int) height - Config.scale(63), (int) width, UiAsset.CLOSE_BUTTON_SQUARE, UiAsset.CLOSE_BUTTON_SQUARE_H, LabelStyleName.BOLD_52_WHITE, false);
		row();
		items.setListener(this);
		items.align(8);
		FlickScrollPane pane = new FlickScrollPane(items);
		// Scrolling is disabled on y only, so the row scrolls sideways.
		pane.setScrollingDisabled(false, true);
		add(pane).prefWidth(InsetSize.SHOP_SCROLL_WINDOW.getWidth()).prefHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
		row();
		Container slots = new Container();
		slots.setListener(this);
		slots.add(slotsLabel).padRight(Config.scale(20));
		slots.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.GOLD_BUY_BUTTON, UiText.BUY_ANOTHER_SLOT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true);
		add(slots);
		row();
		resourceBar = new Container();
		Shop.initResourceBar(this, resourceBar).padBottom(Config.scale(15));
		refreshInventoryView();
	}

	/**
	 * Lists what is stored now and counts the slots it takes.
	 */
	public void refreshInventoryView() {
		// Clearing the row and zeroing the count first lets repeated calls rebuild the view
		// without doubled tiles or counts.
		items.clear();
		occupiedSlotCount = 0;
		for (List<UserAsset> stored : UserAsset.getInventoryUserAssets().values()) {
			// Empty lists take no slot and get no tile; the first entry stands for its kind, and
			// the list size is the count shown.
			if (!stored.isEmpty()) {
				occupiedSlotCount++;
				items.add(storedItem(stored.get(0).getAsset(), stored.size())).padRight(Config.scale(5));
			}
		}
		if (collectableVisible) {
			for (Map.Entry<String, Integer> entry : User.getCollectables().entrySet()) {
				Collectable collectable = AssetHelper.getCollectableById(entry.getKey());
				// The slot collectable itself is left out, as are ids with no collectable and
				// counts of zero or less.
				if (collectable != null && entry.getValue() > 0 && !INVENTORY_COLLECTABLE.equals(collectable.id))
					items.add(new InventoryCollectableItem.InventoryCollectableItemWrapper(this, collectable, entry.getValue())).padRight(Config.scale(5));
			}
		}
		// Capacity is the player's count of the slot collectable; 2 kinds stored and 5 of that
		// collectable give "2/5" before the slots text.
		slotsLabel.setText(occupiedSlotCount + "/" + User.getCollectableCount(INVENTORY_COLLECTABLE) + UiText.INVENTORY_SLOTS.getText());
	}

	private Container storedItem(Asset asset, int count) {
		Container tile = new VerticalContainer(UiAsset.SHOP_ITEM_TILE);
		tile.setListener(this);
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE);
		tile.addLabel(asset.name, style);
		TextureAssetImage image = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
		image.scaleX = image.scaleY = 0.6f;
		tile.add(image).expand();
		tile.addLabel("x" + count, style);
		tile.addImageButton(UiAsset.INVENTORY_PLACE_BUTTON, UiAsset.INVENTORY_PLACE_BUTTON_H, WidgetId.INVENTORY_PLACE_BUTTON.setSuffix(asset.id)).padBottom(Config.scale(10));
		return tile;
	}

	/**
	 * Takes one stored item of that kind out and puts it on a free spot near a random one, where
	 * the camera goes.
	 */
	private void place(String assetId) {
		// Tiles exist only for non-empty lists, so get(0) finds an item when this is reached from
		// a tile click.
		UserAsset userAsset = UserAsset.getInventoryUserAssetList(AssetHelper.getAsset(assetId)).get(0);
		Asset asset = userAsset.getAsset();
		// A random free tile of the asset's type is only a starting point; the search then looks
		// from it for the closest free spot that fits the asset's numTilesX by numTilesY
		// footprint.
		TileActor tile = TileActor.getRandomFreeTile(asset.getTileType());
		if (tile != null)
			tile = TileActor.findClosestFreeTileWithDimension(tile, 0, asset.numTilesX, asset.numTilesY, asset.getTileType());
		// If either step finds nothing, a toast is shown and nothing is changed.
		if (tile == null) {
			ATToastMessage.displayMessage("No free space in town!");
			return;
		}
		stash(false);
		// The item leaves storage and is marked as not stored before its position is set and it is
		// placed; the placed actor is then sent to the server as a drag action.
		userAsset.remove();
		userAsset.setInventoryItem(false);
		userAsset.x = tile.isoX;
		userAsset.y = tile.isoY;
		PlaceableActor actor = userAsset.place();
		ServerApi.takeAction(ServerAction.DRAG, actor, null, true, null);
		KiwiGame.gameStage.moveCameraToTileActor(tile);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case INVENTORY_PLACE_BUTTON:
			place(widgetId.getSuffix());
			break;
		case GOLD_BUY_BUTTON:
			// Slots are bought for gold through the slot plan, with this popup passed along to the
			// buy popup.
			InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, INVENTORY_SLOT_PLAN, this);
			break;
		default:
			super.click(widgetId);
			break;
		}
	}

	public static void updateResourcesBar() {
		// Does nothing while no resource bar exists.
		if (resourceBar != null)
			Shop.updateResources(resourceBar);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	public static void disposeOnFinish() {
		// Clears the shared static state; disposeOnSocialVisiting does the same.
		occupiedSlotCount = 0;
		resourceBar = null;
	}

	public static void disposeOnSocialVisiting() {
		disposeOnFinish();
	}
}
