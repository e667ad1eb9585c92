/*
 * Builds a large quest pop-up for special quests with a task area, an announcer picture, a title
 * with a close button, and one bottom button whose form depends on the quest's status. The
 * constructor runs three steps in a fixed order. First it parses the quest's special gold cost
 * into a key-to-cost map and picks completionCost. Then it places the fixed layout, and finally it
 * calls the initializeContent hook and adds the button. Subclasses fill questTaskContainer through
 * initializeContent and can rely on backedQuest and completionCost being set before the hook runs.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class BaseSpecialQuestPopUp extends PopUp {
	static enum QuestType {
		LIMITED, EXPIRED;
		public String getName() {
			return Utility.toLowerCase(name());
		}
	}
	
	public static String U_SEPERATOR = "_";
	public static String DS_SEPERATOR = "//";
	
	private GameAssetManager.TextureAsset questTaskAnnouncer;
	private Image announcerImage = null;
	/**
	 * Default cost shown on the pay button; it is replaced only when specialCost has an entry for
	 * this pop-up's name prefix.
	 */
	protected int completionCost = 2;
	private Map<String,Integer> specialCost = new HashMap<String, Integer>();
	protected VerticalContainer questTaskContainer;
	protected Quest backedQuest;
	
	public BaseSpecialQuestPopUp(Quest quest, String title, WidgetId id,String buttonText, WidgetId costButtonId) {
		super(UiAsset.BACKGROUND_LARGE, id);
		
		this.backedQuest = quest;
		// Must run before initializeBody, because the pay button's text is built from
		// completionCost.
		initializeCostValues();
		initializeLayout(title);
		initializeBody(buttonText,costButtonId);		
	}
	
	private void initializeCostValues()
	{
		String[] arr;
		// A string holding Config.P_SEPERATOR is read as several key/cost pairs split on
		// Config.P_DELIMITER, and entries without Config.C_SEPERATOR are skipped. Otherwise a
		// single pair is read if present, and a string with neither separator leaves the map
		// empty.
		if(backedQuest.specialGoldCost.contains(Config.P_SEPERATOR))
		{
			arr = backedQuest.specialGoldCost.split(Config.P_DELIMITER);
			for(String e : arr)
			{
				if(e.contains(Config.C_SEPERATOR))
				{
					String[] val = e.split(Config.C_SEPERATOR);
					// Integer.parseInt throws NumberFormatException for a non-numeric cost, and it
					// escapes the constructor.
					specialCost.put(val[0], Integer.parseInt(val[1]));
				}
				
			}
		}
		else if(backedQuest.specialGoldCost.contains(Config.C_SEPERATOR)){
			arr = backedQuest.specialGoldCost.split(Config.C_SEPERATOR);
			specialCost.put(arr[0], Integer.parseInt(arr[1]));			
		}
		// The lookup key is the pop-up name up to its first underscore, so a name such as
		// limited_x is matched against the key limited.
		if(specialCost.containsKey(name.split(U_SEPERATOR)[0]))
			completionCost = specialCost.get(name.split(U_SEPERATOR)[0]);
	}
	
	private void initializeBody(String buttonText, WidgetId buttonId) {
		// Runs before the button is added, so subclass content takes the earlier table cells and
		// the button comes after it.
		initializeContent();
		// Quests that are neither activated nor force-activated get a pay button labelled with
		// completionCost; the other two statuses get a plain start button.
		if (!backedQuest.getStatus().equals(QuestStatus.ACTIVATED)
		     && !backedQuest.getStatus().equals(QuestStatus.FORCE_ACTIVATED)) {	
			final HorizontalButtonViewNew mainButton = new HorizontalButtonViewNew(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_D, buttonId, ""+completionCost, buttonText, this, 0);
			add(mainButton).bottom().padBottom(Config.scale(13)).expand();
		} else {
			
			addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H,
				WidgetId.QUEST_START_BUTTON, buttonText,
				KiwiGame.getSkin().getStyle(
						TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON),
				true).expand().bottom().padBottom(Config.scale(15)).padRight(Config.scale(-160));
		}
	}
	
	protected void initializeContent()
	{
		return;
	}
	
	
	private void initializeLayout(String tittle) {
		questTaskContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_5); 
		questTaskContainer.x = Config.scale(143);
		questTaskContainer.y = Config.scale(70);
		addActor(questTaskContainer);
		
		addAnnouncerImage();
		
		initTitleAndCloseButton(tittle, (int) height - Config.scale(65), (int) width,
				UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H,
				LabelStyleName.BOLD_32_CUSTOM_WHITE, false);
		getCell(WidgetId.CLOSE_BUTTON).padRight(Config.scale(23)).padTop(Config.scale(11));
	}

	private void addAnnouncerImage() {
		announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());
		announcerImage.x = Config.scale(-2);
		announcerImage.y = Config.scale(-110);
		addActor(announcerImage);		
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	private GameAssetManager.TextureAsset getQuestTaskAnnouncer() {
		// Looked up once and cached in questTaskAnnouncer, with carson_happy.png from the same
		// folder passed as the default path.
		if(questTaskAnnouncer==null){
			String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + backedQuest.getQuestOutroAnnouncer() + ".png";
			String defaultImagePath = Config.ASSET_FOLDER_QUEST_TASKS + "carson_happy.png";
			questTaskAnnouncer = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, 0, 0,Config.scale(256), Config.scale(512), false);
		}
		
		return questTaskAnnouncer;
	}	
}
