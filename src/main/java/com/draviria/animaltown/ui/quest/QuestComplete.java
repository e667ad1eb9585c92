/*
 * Shows the pop-up for a finished quest: a flare behind everything, a scaled announcer picture
 * beside the quest's translated name and completion text, and a tile listing every regular and
 * special reward with its quantity. The constructor builds these parts in order, and layout
 * re-places the announcer block each time the table is laid out. A click either closes the pop-up
 * or publishes a news-feed post to Facebook, and every click then activates the next quest. A
 * successful publish marks the pop-up to be stashed through the response listener.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

public class QuestComplete extends PopUp implements IClickListener,
		SocialNetworkEmptyResponseListener {
	Label.LabelStyle descriptionLabelStyle;
	Label.LabelStyle integerLabelStyle;

	CustomSkin skin;
	Quest quest;
	private TextureAssetImage announcerImage;
	private Container announcerImageAndTextContainer;

	public QuestComplete(Quest quest) {
		// The quest id is appended as a suffix, so each quest's pop-up gets its own widget id.
		super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_COMPLETE_POPUP
				.setSuffix(quest.id));
		this.quest = quest;
		skin = KiwiGame.getSkin();
		initializePopup();
	}

	private void initializePopup() {
		descriptionLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE
				.getName(), Label.LabelStyle.class);
		integerLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE
				.getName(), Label.LabelStyle.class);
		addFlare();
		addAnnouncerImageAndText();
		addRewardsTile();

		initTitleAndCloseButton(UiText.QUEST_COMPLETE.getText(),
				Config.scale(363), (int) width - Config.scale(8),
				UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_D,
				LabelStyleName.BOLD_52_WHITE, true);
		getCell(WidgetId.CLOSE_BUTTON).padRight(Config.scale(22)).padTop(
				Config.scale(11));
		
		// The share button appears only when no guided tasks are pending, the next quest is not
		// guided, and the quest has a non-empty description; activateNextQuest uses the same first
		// two checks.
		if (!GuidedTaskGroup.hasPendingTasks() && !quest.isNextQuestGuided()) {
			if(!quest.description.equals(""))
				UiUtility.addShareButton(this).padBottom(Config.scale(15));
		}
	}

	private void addFlare() {
		// Added before the other parts, so the flare and its particles are drawn beneath them;
		// both are centred and then moved 55 scaled pixels right.
		Image image = new TextureAssetImage(UiAsset.QUEST_COMPLETE_FLARE);
		image.x = (width - image.width) / 2f + Config.scale(55);
		image.y = Config.scale(-5);
		addActor(image);

		Image particles = new TextureAssetImage(UiAsset.QUEST_COMPLETE_FLARE_PARTICLES);
		particles.x = (width - particles.width) / 2f + Config.scale(55);
		particles.y = Config.scale(-20);
		addActor(particles);
	}

	@Override
	public void layout() {
		// Re-applies the announcer position on every layout, which moves it to y 20 from the 50
		// set at creation.
		announcerImage.x = Config.scale(30);
		announcerImage.y = Config.scale(20);
		announcerImageAndTextContainer.width = width;
		// The container is as tall as the scaled picture: with the 0.7 scale, a 400-pixel-high
		// image gives a height of 280.
		announcerImageAndTextContainer.height = announcerImage.height * announcerImage.scaleY;
		announcerImageAndTextContainer.y = Config.scale(230);
		super.layout();
	}

	private void addAnnouncerImageAndText() {
		announcerImageAndTextContainer = new Container();
		announcerImage = new TextureAssetImage(getQuestCompleteAnnouncer());
		float scale = 0.7F;
		// Both axes use 0.7, and layout relies on scaleY to size the surrounding container.
		announcerImage.scaleX = announcerImage.scaleY = scale;
		announcerImage.x = Config.scale(30);
		announcerImage.y = Config.scale(50);
		announcerImageAndTextContainer.addActor(announcerImage);
		VerticalContainer text = new VerticalContainer();
		// The title shows the translated quest name and is limited to a width of 600 scaled
		// pixels.
		Label title = CustomSkin.
				getOptimizedLabel(null, IntlTranslation.getTranslation(quest.name), KiwiSkin.FontSize.TWENTY_TWO.getSize(),KiwiSkin.FontWeight.BOLD,KiwiSkin.FontColor.WHITE,0,Config.scale(600));
		title.setWrap(true);
		title.setAlignment(2, 1);
		text.add(title).padTop(0);
		Label.LabelStyle descriptionveryLargeLabelStyle = skin.getStyle(LabelStyleName.NORMAL_18_WHITE);
		CustomLabel description = new CustomLabel(quest.questCompleteText, descriptionveryLargeLabelStyle, true);
		description.setWrap(true);
		description.setAlignment(2,1);
		Cell<Label> descriptionCell = text.add(description).expand().top().padTop(Config.scale(0));
		// Keeps the wrapped description at least 375 scaled pixels wide.
		descriptionCell.minWidth(Config.scale(375));
		// The left padding of 100 scaled pixels places the text column to the right of the
		// announcer picture at x 30.
		announcerImageAndTextContainer.add(text).top().expand().padLeft(Config.scale(100)).padTop(Config.scale(0));
		addActor(announcerImageAndTextContainer);
	}

	private GameAssetManager.TextureAsset getQuestCompleteAnnouncer() {
		// Built on each call with no caching; the default path points to carson.png in the same
		// folder.
		String imagePath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/" + quest.getQuestOutroAnnouncer() + ".png";
		String defaultImagePath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/carson.png";
		return GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, false);
	}

	private void addRewardsTile() {
		Container rewardsTile = new Container(InsetSize.BACKGROUND_TILE_BROWN);
		CustomLabel msg = new CustomLabel(UiText.QUEST_COMPLETE_REWARD_TEXT.getText(),
						skin.getStyle(LabelStyleName.BOLD_22_WHITE), true);
		msg.setWrap(true);
		msg.setAlignment(1, 1);
		rewardsTile.add(msg).top().padTop(Config.scale(27)).padLeft(Config.scale(20)).prefWidth(Config.scale(160));
		// Counts regular and special reward cells together, and the count sets the scroll pane's
		// preferred width below.
		int count = 0;
		Container rewards = new Container();
		for (QuestReward reward : quest.getRewards()) {
			VerticalContainer item = new VerticalContainer();
			Container iconContainer = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);
			// The icon file name is the resource's absolute name plus _xlarge.png, with
			// Config.QUEST_REWARD_DEFAULT_ICON as the default path.
			String imagePath = Config.QUEST_COMPLETE_ICON_FOLDER
					+ reward.getResource().getAbsoluteName() + "_xlarge"
					+ ".png";
			GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(imagePath,
					Config.QUEST_REWARD_DEFAULT_ICON,
					0,
					0,
					Config.QUEST_COMPLETE_REWARD_ICON_WIDTH,
					Config.QUEST_COMPLETE_REWARD_ICON_HEIGHT, false);
			// Each reward icon is registered as a required asset of the pop-up before its image is
			// created.
			setRequiredAsset(asset);
			Image icon = new TextureAssetImage(asset);
			icon.x = (iconContainer.width - icon.width * icon.scaleX) / 2f;
			icon.y = (iconContainer.height - icon.height * icon.scaleY) / 2f;
			iconContainer.addActor(icon);
			item.add(iconContainer);
			CustomLabel quantity = new CustomLabel("+" + reward.quantity, skin
					.getStyle(LabelStyleName.NORMAL_24_WHITE, true));
			item.add(quantity).padTop(Config.scale(-8));

			rewards.add(item).padRight(Config.scale(7));
			count++;
		}
		
		for (QuestSpecialReward specialReward : quest.getSpecialRewards()) {
			VerticalContainer item = new VerticalContainer();
			Container iconContainer = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);
			Image icon;
			
			// The item id inventorycollecatble is matched literally and shown as an empty
			// inventory slot; any other id is looked up as a collectable and uses its special item
			// asset.
			if("inventorycollecatble".equals(specialReward.itemId)) {
				setRequiredAsset(UiAsset.INVENTORY_EMPTY_SLOT.getAsset());
				icon = new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT);
			}else {
				UiAsset Special_Reward = new UiAsset(AssetHelper.getCollectableById(specialReward.itemId).getSpecialItemAsset());
				setRequiredAsset(Special_Reward.getAsset());
				icon = new TextureAssetImage(Special_Reward);
			}
			// Special icons are centred on the background and then moved 40 scaled pixels right
			// and 40 down.
			icon.x = (iconContainer.width - icon.width * icon.scaleX) / 2f + Config.scale(40);
			icon.y = (iconContainer.height - icon.height * icon.scaleY) / 2f + Config.scale(-40);
			iconContainer.addActor(icon);
			item.add(iconContainer);
			CustomLabel quantity = new CustomLabel("+" + specialReward.quantity, skin
					.getStyle(LabelStyleName.NORMAL_24_WHITE, true));
			item.add(quantity).padTop(Config.scale(-8));
			rewards.add(item).padRight(Config.scale(7));
			count++;
		}
		FlickScrollPane scrollPane = new FlickScrollPane(rewards);
		// Three or more rewards fix the width at three and a half tiles plus 10 scaled pixels, so
		// further items scroll; fewer rewards use count tiles plus half a tile. With a 100-pixel
		// background, two rewards give 250, and five give 350 plus the 10.
		if(count >= 3){
			rewardsTile.add(scrollPane).prefWidth(UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth()*3+ (UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth()/2) + Config.scale(10)).padTop(
					Config.scale(20)).padLeft(Config.scale(30));
		}else{
			rewardsTile.add(scrollPane).prefWidth(UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * count + (UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth()/2)).padTop(Config.scale(20)).padLeft(Config.scale(30));
		}
		rewardsTile.x = (width - rewardsTile.width) / 2f - Config.scale(8);
		rewardsTile.y = Config.scale(70);
		addActor(rewardsTile);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			// Stashes the pop-up; activateNextQuest still runs afterwards.
			stash(true);
			break;
		case SOCIAL_SHARE_BUTTON:
			PublishData publishData = new PublishData();
			// The quest name fills the placeholder in the news-feed message text.
			String message = new Utility.PlaceholderMessage(UiText.NEWS_FEED_MESSAGE_QUEST_COMPLETE.getText(), quest.name).toString();
			publishData.messsage = message;
			SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, publishData);
			User.logFaceBookShareEvent("questComplete", quest.name);
			break;
		}
		// Runs after every click, whichever widget was hit, so sharing and then closing calls it
		// twice.
		activateNextQuest();

	}

	private void activateNextQuest() {
		if (!GuidedTaskGroup.hasPendingTasks()
				&& !quest.isNextQuestGuided()) {
			GuidedTaskGroup.activateGame();
		}
		// Dependent quests are activated whether or not the guided-task check above passed.
		quest.activateDependentQuest();
	}

	@Override
	public void unfocus() {

	}

	@Override
	public void focus() {

	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Only the flare and the reward background are listed here; reward icons are registered
		// while the tile is built.
		setRequiredAsset(UiAsset.QUEST_COMPLETE_FLARE.getAsset(),
				UiAsset.QUEST_COMPLETE_REWARD_BG.getAsset());

	}

	@Override
	public void onSuccess(Boolean responseObj) {
		// Closes the pop-up after a successful publish, while onError leaves it open.
		markToStash();
	}

	@Override
	public void onError() {

	}

}
