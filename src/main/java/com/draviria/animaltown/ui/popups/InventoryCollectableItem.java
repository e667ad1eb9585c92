/*
 * Renders one collectable tile in the inventory: an item image on a background, the upper-cased
 * translated name, a quantity/maximum box and a wrapped description. Tiles are pooled. A wrapper
 * holds the collectable and quantity and draws its tile from a static pool of ten. refreshData
 * pushes that data into the tile and calls refreshLayout, which builds the widgets on first use
 * and later only swaps their contents. disposeOnFinish clears the shared pool.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class InventoryCollectableItem extends VerticalContainer implements ItemPool.IPoolItem {
	private Container itemBg = null;
	
	private Cell<CustomLabel> nameLabelCell;
	private  Cell<Table> textCell;
	private Label descLabel;

	private int quantity;
	private Collectable collectable;

	/**
	 * Blank constructor used by the pool; setCollectableAndQuantity must be called before
	 * refreshLayout, because layout reads the collectable.
	 */
	public InventoryCollectableItem() {
		super(WidgetId.COLLECTABLE_ITEM);
		setDimensions(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
	}
	
	/**
	 * Sets the data without building any layout; the widgets appear on the first refreshLayout.
	 */
	public InventoryCollectableItem(Collectable _collectable, GameAssetManager.TextureAsset _specialItem, int _quantity) {
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.COLLECTABLE_ITEM.setSuffix(_collectable.name));
		quantity = _quantity;
		collectable = _collectable;
	}

	@Override
	public void lazyInitialize() {
	}
	
	public void initializeLayout() {
		// itemBg doubles as the built-once marker: while it is null, no child widgets exist.
		if(itemBg == null) {
			itemBg = new Container(UiAsset.SPECIAL_ITEM_BG);
			itemBg.x = Config.scale(17);
			itemBg.y = Config.scale(115);
			itemBg.height = Config.scale(150);
			addActor(itemBg);
			TextureAssetImage img = new TextureAssetImage(collectable.getSpecialItemAsset(), Collectable.getDefaultItemAsset(), true);
			img.x = Config.scale(35);
			img.y = Config.scale(25);
			itemBg.addActor(img);
			collectable.getSpecialItemAsset().isLoaded();
			unsetRequiredAsset(img.getAsset());
			nameLabelCell = addCustomLabel(IntlTranslation.getTranslation(collectable.name).toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_TITLE.getName(), Label.LabelStyle.class), true).top().padTop(Config.scale(2)).expandX().center();
			nameLabelCell.getWidget().setText(collectable.name, true, true, false);
			
			// Sets a flag on the shared skin before the count label is built; this method does not
			// reset it.
			KiwiGame.getSkin().useOrigFont = true;
			// For a quantity of 3 and a maxCount of 10, the box reads "3/10".
			textCell = addTextImage(UiAsset.AMOUNT_DISPLAY_BOX,  (quantity + "/" + collectable.maxCount),
				KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_COUNT.getName(), Label.LabelStyle.class)).expandX().center().top().padTop(Config.scale (125));
			descLabel = new CustomLabel(collectable.getDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_DESCRIPTION), true);
			descLabel.setWrap(true);
			descLabel.setAlignment(1);
			add(descLabel).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth() - Config.scale(20f)).padTop(Config.scale(0f));
		}
	}

	private void setCollectableAndQuantity(Collectable collectable, int quantity) {
		this.collectable = collectable;
		this.quantity = quantity;
	}

	@Override
	public void setParentContainer(Container parentContainer) {
	}

	@Override
	public void refreshLayout() {
		// The first refresh builds the widgets; later refreshes reuse them for whatever
		// collectable the pool handed over.
		if(itemBg == null) {
			initializeLayout();
		} else {
			refreshForNewCollectable();
		}
		validate();
	}
	
	private void refreshForNewCollectable() {
		// Relies on the item image being the first actor added to itemBg in initializeLayout.
		TextureAssetImage image = (TextureAssetImage)itemBg.getActors().get(0);
		image.setAsset(collectable.getSpecialItemAsset(), Collectable.getDefaultItemAsset());
		nameLabelCell.getWidget().setText(IntlTranslation.getTranslation(collectable.name).toUpperCase());
		changeTextInTextImage(textCell, (quantity + "/" + collectable.maxCount));
		descLabel.setText(collectable.getDescription());
	}
	
	@Override
	public PoolItemWrapper getPoolItemWrapperObject() {
		// Assumes the tile's parent is the wrapper it was placed in.
		return (PoolItemWrapper)parent;
	}
	
	
	public static class InventoryCollectableItemWrapper extends PoolItemWrapper {

		/**
		 * One static pool shared by all wrappers, with both capacity arguments set to 10.
		 */
		private static ItemPool inventoryCollectableItemPool = new InventoryCollectableItemPool(10);
		private Collectable collectable;
		private int quantity;

		public InventoryCollectableItemWrapper(Container parentContainer, Collectable collectable, int quantity) {
			super(parentContainer, UiAsset.SHOP_ITEM_TILE);
			this.collectable = collectable;
			this.quantity = quantity;
		}

		@Override
		public void refreshData() {
			// Pushes this wrapper's data into whichever pooled tile it currently holds, then
			// rebuilds or refreshes that tile.
			InventoryCollectableItem inventoryCollectableItem = (InventoryCollectableItem)item; 
			inventoryCollectableItem.setCollectableAndQuantity(collectable, quantity);
			inventoryCollectableItem.refreshLayout();
		}

		@Override
		public ItemPool<ItemPool.IPoolItem> getPool() {
			return inventoryCollectableItemPool;
		}
		
		public static void disposeOnFinish() {
			// Drops every pooled tile; tiles requested later are created new by newObject.
			inventoryCollectableItemPool.clear();
		}
	}

	private static class InventoryCollectableItemPool extends ItemPool<InventoryCollectableItem> {
		
		public InventoryCollectableItemPool(int size) {
			super(size, size);
		}
		
		@Override
		protected InventoryCollectableItem newObject() {
			// New tiles start empty and get their data through refreshData.
			return new InventoryCollectableItem();
		}
	}

}
