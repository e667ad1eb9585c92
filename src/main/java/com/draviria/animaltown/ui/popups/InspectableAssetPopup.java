/*
 * Shows a narration popup for an asset once that asset reaches its last state, but only when an
 * inspect task is registered for it. A static map from asset to task is filled by add, or by
 * initializeAssetMessageMap from a comma-separated list of task ids kept in the user preferences,
 * and convertMessageMaptoString writes that list back. The constructor looks up the task and
 * builds one of two layouts depending on the task's hasImage flag. It then fills in the narrator
 * image, the narration text and the upper-cased title from the task. Pressing close notifies the
 * task class before the base popup handles the click.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class InspectableAssetPopup extends PopUp implements IClickListener {

	public static int IMAGE_NARRATION_LENGTH = 145;
	public static int NARRATION_LENGTH = 200;
	/**
	 * Narrator textures shared by every popup instance, keyed by narrator name. In the image
	 * layout the key carries an "image_" prefix, so the two sizes of one narrator are cached as
	 * separate entries.
	 */
	private static Map<String, TextureAsset> narratorAssetMap = new HashMap<String, TextureAsset>();
	/**
	 * One task per target asset: a later add or load for the same target replaces the earlier
	 * task.
	 */
	private static Map<Asset,AssetInspectTask> assetMessageMap = new HashMap<Asset, AssetInspectTask>();
	Label narrationTitleLabel = null;
	private Cell<Label> narrationTextLabelCell = null;
	private TextureAssetImage narratorImage = null;

	private Asset asset = null;
	private AssetInspectTask assetInspectTask = null;
	private CustomSkin skin;

	public InspectableAssetPopup(Asset asset) {
		super(WidgetId.INSPECTABLE_ASSET_POPUP);
		skin = KiwiGame.getSkin();
		this.asset = asset;
		// show only builds a popup when this map contains the asset, so on that path the lookup
		// finds a task.
		assetInspectTask = assetMessageMap.get(this.asset);
		initializeLayout();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * Reads the shared map rather than the field and returns false when no task is registered.
	 * Both layout choice and narrator texture size depend on this result.
	 */
	private boolean hasImage() {
		AssetInspectTask task = assetMessageMap.get(asset);
		return task != null ? task.hasImage : false;
	}

	public static void add(AssetInspectTask assetInspectTask) {
		assetMessageMap.put(assetInspectTask.getTarget(), assetInspectTask);
	}

	/**
	 * Shows the popup when the asset has an inspect task and is in its last state.
	 */
	public static void show(AssetState assetState) {
		if(assetState!=null){
			Asset asset = assetState.getAsset();
			// Both conditions are required: a registered task and the asset being in its last
			// state.
			if(assetMessageMap.containsKey(asset) && assetState.isLastState()){
				PopupGroup.addPopUp(new InspectableAssetPopup(assetState.getAsset()));
			}
		}
	}

	/**
	 * Builds the title stack at full popup width and an expanding close button at the top right.
	 * Only the vertical offset and the button padding differ between the two layouts.
	 */
	private void initHeader(LabelStyleName titleLabelStyle, UiAsset closeButtonAsset, UiAsset closeButtonAssetH) {
		GameStack titleStack = new GameStack(WidgetId.TITLE_STACK, (int)width, 0);
		narrationTitleLabel = new Label("", skin.getStyle(titleLabelStyle));
		narrationTitleLabel.setAlignment(4, 1);
		titleStack.addActor(narrationTitleLabel);
		if(hasImage()) {
			// The image layout places the title 86 scaled units below the top, against 62 in the
			// medium layout.
			titleStack.y = height - Config.scale(86f);
			addImageButton(closeButtonAsset, closeButtonAssetH, WidgetId.CLOSE_BUTTON).right().top().padTop(Config.scale(11f)).padRight(Config.scale(10f)).expand();
		} else {
			titleStack.y = height - Config.scale(62f);
			addImageButton(closeButtonAsset, closeButtonAssetH, WidgetId.CLOSE_BUTTON).right().top().padTop(Config.scale(10f)).padRight(Config.scale(18f)).expand();
		}
		addActor(titleStack);
	}


	private void initHeader() {
		initHeader(LabelStyleName.BOLD_32_CUSTOM_WHITE, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H);
	}

	private void initImageHeader() {
		initHeader(LabelStyleName.BOLD_52_WHITE, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
	}

	/**
	 * Fullscreen layout: a wrapped, centred text row sits above an overlay holding the asset's own
	 * image and the narrator image. The narrator starts as the default and is swapped later by
	 * setNarrator.
	 */
	protected void initializeImageLayout() {
		setBackground(UiAsset.BACKGROUND_FULLSCREEN);
		initImageHeader();

		Container narrationTextContainer = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW);
		Label narrationTextLabel = new Label("", skin.getStyle(LabelStyleName.BOLD_18_WHITE));
		narrationTextLabel.setWrap(true);
		narrationTextLabel.setAlignment(1, 1);

		narrationTextLabelCell = narrationTextContainer.add(narrationTextLabel);
		narrationTextLabelCell.prefWidth(InsetSize.BACKGROUND_FULLSCREEN_WINDOW.getWidth() - Config.scale(40f)).padTop(Config.scale(8));
		narrationTextContainer.row();

		// add image related stuff
		OverlayContainer imageContainer = new OverlayContainer();
		// The image path is built from the asset id, see getImageAsset.
		TextureAsset imageAsset = getImageAsset();
		TextureAssetImage image = new TextureAssetImage(imageAsset);
		imageContainer.add(image, Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH - Config.scale(53f), Config.scale(25f));
		TextureAsset narratorAsset = getNarratorAsset(Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME);
		narratorImage = new TextureAssetImage(narratorAsset);
		imageContainer.add(narratorImage, Config.scale(-25f), Config.scale(10f));
		narrationTextContainer.add(imageContainer).expand().right().fill().padRight(Config.scale(20f));
		// Centres the text container horizontally within the popup.
		narrationTextContainer.x = (width - narrationTextContainer.width)/2f;
		narrationTextContainer.y = Config.scale(12f);
		addActor(narrationTextContainer);
	}

	/**
	 * Both branches assign narrationTitleLabel, narratorImage and narrationTextLabelCell. The
	 * three setters at the end dereference these fields, so they must run after a branch has built
	 * the widgets.
	 */
	protected void initializeLayout() {


		if(hasImage()) {
			initializeImageLayout();
		} else {
			setBackground(UiAsset.BACKGROUND_MEDIUM);
			initHeader();
			
	
			// setting narrator on top of narration text container
			Container narrationTextContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_2);
			TextureAsset narratorAsset = getNarratorAsset(Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME);
			narratorImage = new TextureAssetImage(narratorAsset);
			narratorImage.x = Config.scale(-29f);
			narratorImage.y = Config.scale(8f);
			narrationTextContainer.addActor(narratorImage);
			Label narrationTextLabel = new Label("", skin.getStyle(LabelStyleName.NORMAL_18_WHITE));
			narrationTextLabel.setWrap(true);
			narrationTextLabel.setAlignment(1);
			narrationTextLabel.setAlignment(1, 8);
	
			narrationTextLabelCell = narrationTextContainer.add(narrationTextLabel).width(Config.scale(205f)).expand().right().padRight(Config.scale(35f)).top().padTop(Config.scale(20f));
			narrationTextContainer.x = (width - narrationTextContainer.width)/2f;
			narrationTextContainer.y = Config.scale(32f);
			addActor(narrationTextContainer);
	
			// changing x and y of popup
			x = -width/2f;
			y = -height/2f;
		}

		// setting narrator, title and narration text from the task
		setNarrator(assetInspectTask.narrator);
		setNarrationText(assetInspectTask.narrationText);
		// The title is always shown in upper case, which requires a non-null narrationTitle.
		setNarrationTitle(assetInspectTask.narrationTitle.toUpperCase());
	}

	/**
	 * Sets narrator profile photo.
	 *
	 * @param narratorName
	 */
	private void setNarrator(String narratorName) {
		TextureAsset narratorAsset = getNarratorAsset(narratorName);
		narratorImage.setAsset(narratorAsset);
	}

	private void setNarrationText(String narrationText) {
		String narration = narrationText;
		narrationTextLabelCell.getWidget().setText(narration);
	}

	private void setNarrationTitle(String narrationTitle) {
		narrationTitleLabel.setText(narrationTitle);
	}

	/**
	 * Gets the image asset for the asset.
	 *
	 * @return {@link TextureAsset} The image asset for the asset.
	 */
	private TextureAsset getImageAsset() {
		// For example, an asset id of 12 gives the folder path followed by "/12.png", loaded at
		// the fixed inspectable image size.
		String actualImagePath = Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/" + asset.id + ".png";
		return TextureAsset.get(actualImagePath, 0,0, Config.INSPECTABLE_ASSET_IMAGE_WIDTH,  Config.INSPECTABLE_ASSET_IMAGE_HEIGHT, false);
	}

	/**
	 * Gets the texture asset corresponding to the given profile photo name.
	 *
	 * @param narratorName
	 * @return {@link TextureAsset} The texture asset for the profile photo
	 */
	private TextureAsset getNarratorAsset(String narratorName) {
		// Worked example: narrator "owl" in the image layout becomes the key "image_owl" with the
		// path folder + "/narrator_image_owl.png" and the image-sized dimensions. The fallback
		// path always uses the default narrator name without the prefix. After the first lookup,
		// the cached texture is reused by later popups.
		int width = Config.INSPECTABLE_ASSET_NARRATOR_WIDTH,
			height = Config.INSPECTABLE_ASSET_NARRATOR_HEIGHT;
		if (hasImage()) {
			narratorName = "image_" + narratorName;
			width = Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH;
			height = Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_HEIGHT;
		}
		if (!narratorAssetMap.containsKey(narratorName)) {
			String actualImagePath = Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/narrator_" + narratorName + ".png";
			String defaultImagePath = Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/narrator_" + Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME + ".png";
			TextureAsset tAsset = TextureAsset.get(actualImagePath, defaultImagePath, 0, 0, width, height, false);
			narratorAssetMap.put(narratorName, tAsset);
		}
		return narratorAssetMap.get(narratorName);
	}

	@Override
	public void click(WidgetId widgetId) {
		// The task is notified before the base click handling runs.
		if(widgetId == WidgetId.CLOSE_BUTTON) {
			AssetInspectTask.notifyAction(asset);
		}
		super.click(widgetId);
	}
	
	/**
	 * Adds tasks to the map for each stored id. A null or empty preference leaves the map
	 * unchanged, and the map is not cleared first.
	 */
	public static void initializeAssetMessageMap() {
		String assetInspectTaskIds = User.getPreference("kiwi_inspect_task_ids");
		if(assetInspectTaskIds!=null && !assetInspectTaskIds.equals("")){
			String[] assetInspectTaskIdArray = assetInspectTaskIds.split(",");
			try {
				for (String taskIdString : assetInspectTaskIdArray) {
					int taskId;
					try {
						taskId = Integer.parseInt(taskIdString);
					} catch(Exception e) {
						// Ids that do not parse are skipped, so "3,x,5" loads tasks 3 and 5.
						continue;
					}
					AssetInspectTask assetInspectTask  = AssetHelper.getAssetInspectTaskDao().queryForId(taskId);
					// An id with no matching row is logged and skipped; the loop continues.
					if(assetInspectTask == null){
						Gdx.app.debug("WARNING", "Failed to load Asset Inspect Task for id = "+taskId);
					}else{
						assetMessageMap.put(assetInspectTask.getTarget(), assetInspectTask);
						Gdx.app.debug("LOADING_TAG", "Loaded Asset Inspect Task for id = "+taskId);
					}
				}
			} catch(SQLException ex){
				Gdx.app.debug(InspectableAssetPopup.class.getName(), "Exception in getting the Asset inspect task dao.", ex);
			}
		}
	}
	
	/**
	 * Joins the task ids of every map entry, for example tasks 3 and 5 give "3,5", in HashMap
	 * iteration order. An empty map stores the empty string.
	 */
	public static void convertMessageMaptoString() {
		String assetInspectTaskIds = "";
		for (Asset asset : assetMessageMap.keySet()) {
			assetInspectTaskIds = assetInspectTaskIds + assetMessageMap.get(asset).getTaskId() + ",";
		}
		if(!assetInspectTaskIds.equals("")) {
			// Drops the trailing comma left by the loop.
			assetInspectTaskIds = assetInspectTaskIds.substring(0, assetInspectTaskIds.length()-1);
		}
		User.setPreference("kiwi_inspect_task_ids", assetInspectTaskIds);
	}

	
}
