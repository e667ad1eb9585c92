package com.draviria.animaltown.minigame;

import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketPopup;

import java.util.Random;

/**
 * Starts a mini game picked at random, as the prize of a treasure found in the town.
 */
public class MiniGameManager {
	private static final Random random = new Random();

	/** The spin-the-wheel or the scratch-off ticket game, for the asset that gave it. */
	public static void showRandomMiniGame(String sourceAssetId) {
		if (random.nextBoolean()) {
			PopupGroup.addPopUp(new SpinTheWheelPopup("spinthewheel_minigame", sourceAssetId));
		} else {
			ScratchOffTicketPopup.showScratchOffPopup(sourceAssetId);
		}
	}
}
