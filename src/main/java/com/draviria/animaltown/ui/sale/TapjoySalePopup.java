/*
 * Offers a bonus on a resource set by game parameters. The popup shows the resource's "original"
 * and "more" pictures with an arrow between them, plus a badge with the configured percentage. It
 * opens through check, which calls get only while the sale system reports this sale as on. get
 * needs both a stored popup definition and a resource that can be found; it fills the percentage
 * into the title and adds the popup. The main button opens the offer wall for that resource with a
 * payload naming this popup, then stashes the popup.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

public class TapjoySalePopup extends BaseResourceSalePopUp{
	public static String TAPJOY_SALE_POPUP_ID = "tapjoy_sale";
	public static String SALE_ASSETS_PATH = "ui/sale/";
	private int salePercentage = 30;
	
	/**
	 * Used as the first field of the payload string sent with the offer wall request.
	 */
	private final static String origin = TAPJOY_SALE_POPUP_ID;
	
	public TapjoySalePopup(PopupDefinition def) {
		super(WidgetId.TAPJOY_SALE_POPUP, def, false);
		initializeContent();
	}

	@Override
	protected void initializeContent() {
		backedRes          = getTapjoySaleResource();
		// Paths follow the pattern ui/sale/sale_<name>_original.png and
		// ui/sale/sale_<name>_more.png, where <name> is the resource's absolute name.
		String filePath    = SALE_ASSETS_PATH + "sale_"+ backedRes.getAbsoluteName() +"_original.png";
		String morePath    = SALE_ASSETS_PATH + "sale_"+ backedRes.getAbsoluteName() +"_more.png";
		TextureAssetImage original = new TextureAssetImage(GameAssetManager.TextureAsset.get(filePath, 0, 0, 128, 128, false));
		original.x = 33;
		original.y = -9;
		TextureAssetImage more = new TextureAssetImage(GameAssetManager.TextureAsset.get(morePath, 0, 0, 256, 128, false));
		more.x = 235;
		// With original.y at -9, the "more" picture sits at y 20.
		more.y = original.y + 29;
		TextureAssetImage arrow = new TextureAssetImage(UiAsset.QUEST_ARROW);
		arrow.x = 143;
		arrow.y = 115;
		Group saleIconGroup = IconSaleGroup.getIconSaleGroup(getTapjoySalePercentage(), "%\nMORE", LabelStyleName.BOLD_14_THICK_BROWN, 15);
		saleIconGroup.x = more.x + UiAsset.SALE_ICON.getWidth()/2 - 3;
		saleIconGroup.y = more.y + more.height - UiAsset.SALE_ICON.getHeight()/2 + 10;
		infoTile.addActor(original);
		infoTile.addActor(arrow);
		infoTile.addActor(more);
		infoTile.addActor(saleIconGroup);
	}
	
	@Override
	protected void addMainTextButton() {
		Cell<Button> button = addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.VISIT_TAPJOY, "VISIT TAPJOY", 
				KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(17);
		button.getWidget().getCells().get(0).padBottom(5);
	}

	@Override
	public void click(WidgetId widgetId) {
		// The base class handles the click first; only VISIT_TAPJOY is handled here.
		super.click(widgetId);
		switch(widgetId){
		case VISIT_TAPJOY:
			// With the current id the payload is tapjoy_sale|||.
			String devPayLoad = TapjoySalePopup.origin + "|||";
			KiwiGame.tapjoyInstance.displayTapjoyOfferWall(backedRes, devPayLoad);
			stash(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void endTimer() {
	
	}
	
	
	public static void get(){
		PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, TAPJOY_SALE_POPUP_ID);
		if(def!=null && getTapjoySaleResource()!=null) {
			// replaceAll treats XX as a pattern, which matches it literally. For example, a
			// percentage of 40 turns "XX% more" into "40% more".
			def.title = (def.title).replaceAll("XX", getTapjoySalePercentage()+"");	
			PopUp tapjoySalePopUp = new TapjoySalePopup(def);
			PopupGroup.addPopUp(tapjoySalePopUp);
		}
	}
	
	public static void check(){
		if(SaleSystem.isTapjoySaleOn())
			get();
	}
	
	private static DbResource.Resource getTapjoySaleResource(){
		GameParameter param = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_SALE_RESOURCE.getKey());
		// Returns null when the parameter is absent, and get then skips the popup.
		return (param!=null) ? DbResource.findByResourceId(param.value) : null; 
	}
	
	private static int getTapjoySalePercentage(){
		GameParameter param = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_SALE_PERCENTAGE.getKey());
		// Falls back to 40 when the parameter is missing.
		return (param!=null) ? Integer.parseInt(param.value)  : 40; 
	}
}
