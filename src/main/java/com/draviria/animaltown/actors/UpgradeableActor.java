/*
 * Shows an upgrade button over an idle actor that has a next level, and turns a tap on the button
 * or the actor into the upgrade popup. The popup lists the next level's non-zero costs and the
 * actor's rewards. Its upgrade button checks each cost and offers a top-up through the jam popup
 * when one falls short. Otherwise it deducts the costs and calls startUpgrade, which moves the
 * user asset into the upgrade state and starts the timed transition. enterState decides after each
 * state change whether the button exists, and drawActivityStatus draws it.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.RequiredResourceTile;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An actor that levels up: in its idle state, while the next level exists, an upgrade button shows
 * above it and a tap opens the upgrade popup. Paying the next level's costs moves it to the
 * asset's upgrade state, whose activity raises the level when it ends.
 */
public class UpgradeableActor extends DraggableActor {

	private static final String IDLE_STATE = "idle";

	private Container upgradeButton;

	public UpgradeableActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flip) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flip);
	}

	protected AssetState getUpgradeState() {
		return userAsset.getAsset().getUpgradeState();
	}

	protected boolean isIdle() {
		// Compared without case, so "Idle" counts; with no state the actor is not idle.
		return userAsset.getState() != null && IDLE_STATE.equalsIgnoreCase(userAsset.getState().state);
	}

	/**
	 * True while the asset has a next level (its upgrade state has art for it); with checkResources
	 * the player must also hold every resource the upgrade costs.
	 */
	public boolean isUpgradable(boolean checkResources) {
		AssetState upgradeState = getUpgradeState();
		// The next level exists only if the upgrade state has art for level + 1; at level 3 that
		// means art for level 4.
		if (upgradeState == null || upgradeState.getTiledAsset(getLevel() + 1) == null) {
			return false;
		}
		if (checkResources) {
			// Any resource held in a smaller amount than its cost makes the result false, for
			// example 40 wood against a cost of 50.
			for (AssetStateCost cost : getUpgradeCosts()) {
				if (User.getResourceCount(cost.getResource()) < cost.quantity) {
					return false;
				}
			}
		}
		return true;
	}

	public List<AssetStateCost> getUpgradeCosts() {
		List<AssetStateCost> costs = new ArrayList<AssetStateCost>();
		// Expects an upgrade state to exist. Zero-quantity costs are dropped, so they get no tile
		// in the popup and are never charged.
		for (AssetStateCost cost : getUpgradeState().getStateCosts(getLevel() + 1)) {
			if (cost.quantity > 0) {
				costs.add(cost);
			}
		}
		return costs;
	}

	public static void showUpgradePopUp(UpgradeableActor actor) {
		PopupGroup.addPopUp(new UpgradePopUp(actor));
	}

	/**
	 * Starts the upgrade once its costs are paid.
	 */
	public void startUpgrade(Map<DbResource.Resource, Integer> resourceDifference) {
		removeUpgradeButton();
		// The previous state is recorded before the move, so it names the state being left. The
		// start time comes from the server's clock, and the change is synced before the transition
		// starts.
		userAsset.setPrevAssetState(userAsset.getState());
		userAsset.moveToSpecifiedState(getUpgradeState());
		userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
		syncStateChange(userAsset.getState(), null);
		startStateTransition(resourceDifference);
	}

	@Override
	protected void enterState() {
		super.enterState();
		// Checked again on every state entry. Leaving idle, reaching the last level or being in a
		// neighbor village removes the button.
		if (isIdle() && isUpgradable(false) && !KiwiGame.isNeighborVillage) {
			// The button is built once and reused while the actor stays upgradable; the actor
			// listens to its taps.
			if (upgradeButton == null) {
				upgradeButton = KiwiGame.gameStage.createUpgradeButton(this);
				upgradeButton.setTapListener(this);
			}
			// Centred over the actor and raised by its height, capped at
			// CONTAINER_ATTACH_MAX_HEIGHT. An actor at x 100 with width 80 gets a 40-wide button
			// at x 120.
			upgradeButton.x = x + (width - upgradeButton.width) / 2;
			upgradeButton.y = y + Math.min(height, Config.CONTAINER_ATTACH_MAX_HEIGHT);
		} else {
			removeUpgradeButton();
		}
	}

	private void removeUpgradeButton() {
		if (upgradeButton != null) {
			upgradeButton.remove();
			upgradeButton = null;
		}
	}

	@Override
	public void tap(int count) {
		// In edit mode, or when no button shows, taps keep the inherited behaviour.
		if (!KiwiGame.gameStage.editMode && upgradeButton != null && isIdle()) {
			showUpgradePopUp(this);
		} else {
			super.tap(count);
		}
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.UPGRADE_BUTTON) {
			showUpgradePopUp(this);
		} else {
			super.click(widgetId);
		}
	}

	@Override
	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
		super.drawActivityStatus(batch, parentAlpha);
		// The position is worked out again on each draw so the button follows the actor if it
		// moves. Nothing is drawn while the active mode group is hidden or edit mode is on.
		if (upgradeButton != null && KiwiGame.gameStage.activeModeGroup.visible && !KiwiGame.gameStage.editMode) {
			upgradeButton.x = x + (width - upgradeButton.width) / 2;
			upgradeButton.y = y + Math.min(height, Config.CONTAINER_ATTACH_MAX_HEIGHT);
			upgradeButton.draw(batch, parentAlpha);
		}
	}

	@Override
	public void delete() {
		removeUpgradeButton();
		super.delete();
	}

	/**
	 * The next level's costs as tiles (a short resource can be bought for gold there), the rewards
	 * the actor adds, and the upgrade button.
	 */
	public static class UpgradePopUp extends PopUp {

		private final UpgradeableActor actor;
		/**
		 * The cost tiles are kept in popup order so the upgrade click can check each one.
		 */
		private final List<RequiredResourceTile> costTiles = new ArrayList<RequiredResourceTile>();

		public UpgradePopUp(UpgradeableActor actor) {
			super(UiAsset.BACKGROUND_MEDIUM, WidgetId.UPGRADE_POPUP);
			this.actor = actor;
			// The title names the next level, so an actor at level 2 shows the upgrade text
			// followed by 3.
			initTitleAndCloseButton(UiText.UPGRADE_TO_LEVEL.getText() + " " + (actor.getLevel() + 1), (int) height - Config.scale(57), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_D, LabelStyleName.SPEEDUP_POPUP_TITLE, true);
			for (AssetStateCost cost : actor.getUpgradeCosts()) {
				RequiredResourceTile tile = new RequiredResourceTile(cost, this, actor, JamPopup.JamPopupSource.UPGRADE_ASSET);
				costTiles.add(tile);
				add(tile).padTop(Config.scale(5));
				row();
			}
			for (String reward : actor.getActorSpecificUpgradeRewards()) {
				add(new Label(reward, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE))).padTop(Config.scale(5));
				row();
			}
			Container buttons = new Container();
			buttons.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.UPGRADE_BUTTON, UiText.UPGRADE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true);
			buttons.setListener(this);
			add(buttons).bottom().expand().padBottom(Config.scale(20));
		}

		@Override
		public void click(WidgetId widgetId) {
			switch (widgetId) {
			case CLOSE_BUTTON:
				stash(true);
				break;
			case UPGRADE_BUTTON:
				Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
				// A tile that opens the jam popup ends the click before anything is deducted,
				// because resources are updated only after the loop.
				for (RequiredResourceTile tile : costTiles) {
					if (JamPopup.show(actor.userAsset.getAsset(), tile.assetStateCost.getResource(), tile.getRequiredQuantity(), JamPopup.JamPopupSource.UPGRADE_ASSET, "", "", false)) {
						return;
					}
					tile.addResourceCost(resourceDifference);
				}
				User.updateResourceCount(resourceDifference);
				// startUpgrade receives the same difference map that was charged.
				actor.startUpgrade(resourceDifference);
				stash(false);
				break;
			default:
				break;
			}
		}

		@Override
		protected void pushRequiredTextureAssets() {
			setRequiredAsset(UiAsset.BUTTON_BASE.getAsset(), UiAsset.BUTTON_BASE_H.getAsset());
		}
	}
}
