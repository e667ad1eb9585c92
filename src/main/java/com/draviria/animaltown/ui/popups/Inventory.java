package com.draviria.animaltown.ui.popups;

/**
 * The storage without the collectables: only the stored town items.
 */
public class Inventory extends InventoryCombinedPopup {

	public Inventory() {
		super(false);
	}
}
