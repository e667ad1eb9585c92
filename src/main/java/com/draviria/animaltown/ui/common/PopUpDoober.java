package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;

/**
 * A doober shown in a popup, over the popup's own content; it starts where it is placed with
 * SetInitialPosition.
 */
public class PopUpDoober extends Doober {

	private PopUpDoober(GameAssetManager.TextureAsset asset, DbResource.Resource resource, Collectable collectable, int quantity) {
		super(asset, resource, collectable, quantity);
	}

	public static PopUpDoober getDoober(GameAssetManager.TextureAsset asset, DbResource.Resource resource, int quantity, PopUp popUp) {
		PopUpDoober doober = new PopUpDoober(asset, resource, null, quantity);
		popUp.addActor(doober);
		return doober;
	}

	public static PopUpDoober getDoober(GameAssetManager.TextureAsset asset, Collectable collectable, int quantity, PopUp popUp) {
		PopUpDoober doober = new PopUpDoober(asset, null, collectable, quantity);
		popUp.addActor(doober);
		return doober;
	}

	/**
	 * For a popup that gives the reward itself: the doober only shows it on its way.
	 */
	public void setPopupDooberProperty() {
		creditOnArrival = false;
	}

	/**
	 * Centres the doober on x, y of the popup and lets it pop out there.
	 */
	public void SetInitialPosition(int x, int y) {
		appear(x - width / 2, y - height / 2);
	}
}
