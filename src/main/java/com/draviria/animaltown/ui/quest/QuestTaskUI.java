/*
 * A quest task row that has two faces, front and back, and swaps them with a short squash
 * animation when the tile is clicked. The front shows the task text and a right-hand column: a
 * progress count, a gold skip button, or a complete stamp once the task is done. The back shows
 * the back text and may show a button that opens the market at the task's target. Tile backgrounds
 * are cached per game location, and the placeholder icon is cached, in static fields that
 * disposeOnFinish resets. Skipping a task spends gold, reports the skip to the server,
 * force-finishes the task and refreshes the parent list.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.AssetScaledCenterAlignedImage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.IQuestTaskUI;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class QuestTaskUI extends Group implements IClickListener, IQuestTaskUI, OnActionCompleted {



	//background tile of the quest task, cached per game location
	private static Map<GameLocation, UiAsset> locationQuestTileMap = new HashMap<GameLocation, UiAsset>();

	/**
	 * Placeholder icon shared by every task row; getDefaultAsset loads it on first use and
	 * disposeOnFinish sets it back to null.
	 */
	public static TextureAsset defaultAsset = null;




	/**
	 * Holds whichever half of the flip animation was started last; click also assigns it while
	 * checking whether an action is still running.
	 */
	Action moveAction;

	Label valueLabel;
	VerticalButtonView verticalButtonView;

	/**
	 * Currency checked against the skip cost and passed to JamPopup; it is set to GOLD and never
	 * reassigned in this class.
	 */
	DbResource.Resource resource = DbResource.Resource.GOLD;

	/**
	 * Right-hand column of the front face, holding the count label and/or skip button, or the
	 * complete stamp instead.
	 */
	VerticalContainer toggleVerticalContainer = new VerticalContainer();

	/**
	 * True while the back face is attached to this group.
	 */
	boolean flipped = false;


	private TextureAssetImage iconImage = null;

	QuestTask questTask;
	QuestTaskListUI questTaskList;

	Container front;
	Container back;

	public QuestTaskUI(QuestTask item, QuestTaskListUI list, String id) {
		super(id);
		this.questTask = item;
		this.questTaskList = list;

		// Both faces share the cached tile asset for this task's location; only the front is
		// attached at first, and flip attaches the back.
		front = new Container(getItemTile(), WidgetId.QUEST_TASK);
		back = new Container(getItemTile(), WidgetId.QUEST_TASK);

		initializeFrontView(front);
		initializeBackView(back); 

		back.setListener(this);
		front.setListener(this);
		addActor(front);
	}

	private UiAsset getItemTile() {
		// The location comes from the task's target id and activity type; every task in the same
		// location reuses one tile asset.
		GameLocation gameLocation = GameLocation.getSupportedGameLocation(questTask.activityTask.getTargetId(), questTask.getActivityTaskType());

		UiAsset tileAsset = locationQuestTileMap.get(gameLocation);
		if(tileAsset == null) {
			String locationBasedAssetName = Config.QUEST_ITEM_TILE_PATH + gameLocation.getPrefixWithoutUnderScore() + Config.QUEST_ITEM_TILE_NAME;

			// If no location-specific texture exists, the generic tile name under the same path is
			// used, so a location with no tile of its own still gets a background.
			if(!TextureAsset.exists(locationBasedAssetName)) {
				locationBasedAssetName = Config.QUEST_ITEM_TILE_PATH + Config.QUEST_ITEM_TILE_NAME;
			}

			// The region starts at the origin and spans the full width and height of
			// BACKGROUND_TILE_ITEM.
			TextureAsset textureAsset = TextureAsset.get(locationBasedAssetName, 
					0, 0, UiAsset.BACKGROUND_TILE_ITEM.getWidth(), UiAsset.BACKGROUND_TILE_ITEM.getHeight(), false);
			tileAsset = new UiAsset(textureAsset);

			locationQuestTileMap.put(gameLocation, tileAsset);
		}
		return tileAsset;
	}

	/**
	 * After this runs, the next getItemTile or getDefaultAsset call loads its asset again.
	 */
	public static void disposeOnFinish() {
		locationQuestTileMap.clear();
		defaultAsset = null;
	}

	public TextureAsset getDefaultAsset() {
		if(defaultAsset == null) {
			defaultAsset = TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png", true);
		}
		return defaultAsset;
	}

	public void flip() {
		// Remove one face before adding the other so that only one face is attached after each
		// call.
		if(flipped) {
			removeActor(back);
			addActor(front);
		}
		else {
			removeActor(front);
			addActor(back);
		}
		flipped = !flipped;
	}

	private void addQuestIcon(Container container) {
		Container questIconContainer = new Container(Config.QUESTTASKUI_ICON_WIDTH, Config.QUESTTASKUI_ICON_HEIGHT);
		iconImage = new AssetScaledCenterAlignedImage(questTask.getQuestTaskIcon(), getDefaultAsset(), true, questIconContainer);
		questIconContainer.addActor(iconImage);
		questIconContainer.y = Config.scale(10);
		questIconContainer.x = Config.scale(7);
		container.addActor(questIconContainer);
	}

	public TextureAssetImage getIcon() {
		return iconImage;
	}

	private void initializeBackView(Container back) {

		addQuestIcon(back);

		Label nameLabel = new CustomLabel(questTask.backDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), true);
		nameLabel.setWrap(true);
		nameLabel.setAlignment(8);
		Cell<Label> nameLabelCell = back.add(nameLabel).expand().top().padLeft(Config.scale(80)).padTop(Config.scale(2)).left();
		nameLabelCell.minWidth(Config.scale(320));

		// The Go button needs both market linking and an activated task; otherwise an empty cell
		// as wide as the button plus 20 scaled units keeps the label width the same as in rows
		// that have the button.
		if(questTask.linkToMarket && questTask.isActivated()) {
			AssetCategory assetCategory = null;
			Object target = questTask.activityTask.getTarget();

			if(target instanceof Asset) {
				assetCategory = ((Asset)target).getAssetCategory();
			} else if(target instanceof AssetCategory) {
				assetCategory = (AssetCategory)target;
			}

			// Special categories are redirected to the SPECIALS category, and the button then
			// appears only if that category's displayOrder is above zero.
			if(assetCategory != null && assetCategory.isSpecialCategory()) {
				assetCategory = AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS);
			}

			// When the category is null or has a displayOrder of zero or below, neither the button
			// nor the empty spacer cell is added.
			if(assetCategory != null && assetCategory.displayOrder > 0) {
				// button that leads to the task's target in the market
				back.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_MARKET,  
						UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true)
						.padRight(Config.scale(20)).padTop(Config.scale(1));	
			}
		} else {
			back.add().minWidth(UiAsset.QUEST_TASKS_GO_BUTTON.getWidth() + Config.scale(20));
		}
	}

	private void initializeFrontView(Container front) {

		addQuestIcon(front);

		CustomLabel frontDescLabel = new CustomLabel(questTask.frontDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), true);
		frontDescLabel.setWrap(true);
		frontDescLabel.setAlignment(8, 8);
		Cell<Label> frontDescLabelCell = front.add(frontDescLabel).expand().center().padLeft(Config.scale(80)).left();
		frontDescLabelCell.minWidth(Config.scale(290));

		// For example, currentQuantity 3 and requiredQuantity 5 give a label reading "3/5".
		if(!isCountSufficient()) {
			valueLabel = new CustomLabel(questTask.currentQuantity + "/" + questTask.requiredQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, true));
			valueLabel.setAlignment(1);
			
			// A positive skip cost puts the skip button below the count; with no skip cost, only
			// the count is shown, and it gets extra bottom padding.
			if(questTask.getSkipCost() > 0) {
				if(showValueLabel()) {
					toggleVerticalContainer.add(valueLabel).expand().top();
				}

				// Switches the shared skin to its original font before the skip button is built.
				KiwiGame.getSkin().useOrigFont = true;
				verticalButtonView = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, "" + questTask.getSkipCost(),
						this, KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
				verticalButtonView.setListener(this);
				toggleVerticalContainer.add(verticalButtonView).expand().padBottom(Config.scale(15));
			} else {
				if(showValueLabel()) {
					toggleVerticalContainer.add(valueLabel).expand().top().padBottom(Config.scale(10));
				}
			}

		} 
		else {
			Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP);				
			// A task that is already complete when the row is built shows only the stamp, so
			// valueLabel and verticalButtonView stay unset.
			toggleVerticalContainer.clear();
			toggleVerticalContainer.add(image).padBottom(Config.scale(10));
		}

		front.add(toggleVerticalContainer).expand().right().padRight(Config.scale(25));
	}



	/**
	 * False for expansion tasks, and for guided tasks whose icon is binoculartaskicon; both
	 * comparisons ignore case.
	 */
	private boolean showValueLabel() {
		return (!questTask.getActivityTaskType().getName().equalsIgnoreCase("expansion")) 
				&& (!(questTask.getActivityTaskType().getName().equalsIgnoreCase("guided") && ("binoculartaskicon".equalsIgnoreCase(questTask.getIconImage()))));
	}

	/**
	 * For example, 5 of 5 or 6 of 5 counts as sufficient, while 4 of 5 does not.
	 */
	public boolean isCountSufficient() {
		return (questTask.currentQuantity >= questTask.requiredQuantity);
	}

	/**
	 * Replaces the count label and skip button with the stamp once the quantity is reached after
	 * the row was built.
	 */
	private void placeCompleteStamp() {
		Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
		toggleVerticalContainer.clear();
		toggleVerticalContainer.add(image);
	}

	/**
	 * First half of the flip: over 0.15 seconds the row moves up 55 scaled units and its vertical
	 * scale drops to 0.01, and when that ends this object's completed method runs.
	 */
	public void animate(String name) {
		moveAction = Parallel.$(
				MoveBy.$(0, Config.scale(55), .15f),
				ScaleTo.$(1f, 0.01f, .15f));
		moveAction.setCompletionListener(this);	
		action(moveAction);
	}

	@Override
	public void completed(Action action) {
		// Faces are swapped while the row is squashed flat, then it moves back down and returns to
		// full scale; this second action has no completion listener, so completed runs only once
		// per flip.
		flip();
		moveAction = Parallel.$(
				MoveBy.$(0, Config.scale(-55), .15f),					
				ScaleTo.$(1f, 1f, .15f));
		action(moveAction);

	}

	@Override
	public void click(WidgetId id) {
		switch(id) {
		case QUEST_TASK:
			// only start the flip when no action is running
			actions.iter();
			if((moveAction = actions.next()) == null) {
				animate(name);
			}
			break;
		case GOLD_BUY_BUTTON:
			// With too little gold, JamPopup is shown with the cost, the quest id and the task id
			// instead of skipping.
			if(User.getResourceCount(resource) < questTask.getSkipCost()) {
				JamPopup.show(null, resource, questTask.getSkipCost(), JamPopup.JamPopupSource.QUEST_TASK_SKIP, 
						questTask.getQuestId(), questTask.getId());
			} else {

				// For example, a skip cost of 10 puts GOLD mapped to -10; the same map is sent to
				// the server and then applied to the local resource counts.
				Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
				resourcesDifference.put(DbResource.Resource.GOLD, -questTask.getSkipCost());

				ServerApi.takeAction(ServerAction.QUEST_TASK_SKIP, questTask, resourcesDifference, true);

				User.updateResourceCount(resourcesDifference);
				questTask.forceFinishQuestTask(false, false);
				// updateValue reads the task's own quantities, so after forceFinishQuestTask the
				// row shows the stamp when the current quantity has reached the required one.
				updateValue(questTask.requiredQuantity);
				questTaskList.updateView(questTask);
			}
			break;
		case QUEST_ICON_MARKET:
			Object target = questTask.activityTask.getTarget();

			if(target instanceof Asset) {
				// The market is repopulated with the asset's category before the list navigates to
				// the asset.
				KiwiGame.uiStage.market.rePopulateCategory(((Asset)target).getAssetCategory().id);
				questTaskList.goToMarket((Asset)target);
			} else if(target instanceof AssetCategory) {
				questTaskList.goToMarket((AssetCategory)target, 0);
			}
			break;
		default:
			break;
		}
	}

	public void updateValue(int currentCount) {
		if (this.isCountSufficient()) {
			placeCompleteStamp();
		} else {			
			// This text uses spaces around the slash, for example "3 / 5", while the label built
			// at construction reads "3/5".
			valueLabel.setText(questTask.currentQuantity + " / " + questTask.requiredQuantity);
		}
	}
	
	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

	@Override
	public void updateTaskQuantity(int count) {
		updateValue(count);
	}
}
