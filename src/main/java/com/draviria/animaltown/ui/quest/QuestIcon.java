package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.animaltown.AssetScaledCenterAlignedImage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * A quest's button in the quest HUD: the quest's announcer, and a nudging arrow until the quest
 * has been opened once. The first tap opens the quest's intro, later ones its task list.
 */
public class QuestIcon extends Container implements IClickListener {
	public Quest quest;
	private TextureAssetImage arrow;

	public QuestIcon(Quest quest, CustomSkin skin) {
		super(quest.isSpecialQuest() ? UiAsset.QUEST_ICON_LE_BG : UiAsset.QUEST_ICON_BG, WidgetId.QUEST_ICON);
		this.quest = quest;
		Container picture = new Container((int) width, (int) height);
		picture.touchable = false;
		picture.addActor(new AssetScaledCenterAlignedImage(GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/" + quest.getQuestAnnouncer() + ".png", false),
				GameAssetManager.TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png", true), true, picture));
		addActor(picture);
		restartArrowAnimation();
		setListener(this);
	}

	/**
	 * The arrow of a quest not opened yet starts its nudge again.
	 */
	public void restartArrowAnimation() {
		if (arrow != null)
			arrow.remove();
		arrow = null;
		if (quest.isSeen())
			return;
		arrow = new TextureAssetImage(UiAsset.QUEST_ARROW);
		arrow.touchable = false;
		arrow.x = width;
		arrow.y = (height - arrow.height) / 2;
		arrow.action(Forever.$(Sequence.$(MoveBy.$(Config.scale(10), 0, 0.4f), MoveBy.$(-Config.scale(10), 0, 0.4f))));
		addActor(arrow);
	}

	/**
	 * The quest moved on: the icon swells and settles.
	 */
	public void startProgressAnimation() {
		originX = width / 2;
		originY = height / 2;
		action(Sequence.$(ScaleTo.$(1.2f, 1.2f, 0.2f), ScaleTo.$(1, 1, 0.2f)));
	}

	@Override
	public void click(WidgetId widgetId) {
		boolean seen = quest.isSeen();
		User.addToSeenQuests(quest);
		restartArrowAnimation();
		if (seen)
			quest.getQuestUI().showQuestTaskPopup();
		else
			quest.getQuestUI().showQuestIntroPopup();
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}
}
