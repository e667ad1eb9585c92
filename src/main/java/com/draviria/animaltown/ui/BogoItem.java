/*
 * A ShopItem that puts the highlighted sale tile under its content, with a wrapper that borrows it
 * from a pool of its own.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ItemPool;

/**
 * A market tile of the buy-one-get-one sale: a shop tile on the highlighted sale tile.
 */
public class BogoItem extends ShopItem {

	@Override
	public void lazyInitialize() {
		// Added before the shop tile builds its actors, so the sale tile is drawn beneath them.
		addActor(new TextureAssetImage(UiAsset.BOGO_SELECTED_TILE));
		super.lazyInitialize();
	}

	public static class BogoItemWrapper extends ShopItem.ShopItemWrapper {

		/**
		 * Separate from ShopItemWrapper's pool, so a sale wrapper only ever borrows sale tiles.
		 */
		private static ItemPool bogoItemPool = new ItemPool<BogoItem>(10, 20) {
			@Override
			protected BogoItem newObject() {
				return new BogoItem();
			}
		};

		public BogoItemWrapper(Container salePopUp, Asset asset) {
			super(salePopUp, asset);
		}

		@Override
		public ItemPool<ItemPool.IPoolItem> getPool() {
			return bogoItemPool;
		}

		public static void disposeOnFinish() {
			bogoItemPool.clear();
		}
	}
}
