/*
 * Builds and runs the fixed-scale UI layer that sits over the game world: HUD panels, context
 * menus, popups, the quest queue and a row of sale and feature icons. Layout is created in two
 * passes through afterInitialize. Count zero stacks the layer groups in draw order, then builds
 * the quest queue and the active-mode HUD. Any other count adds the edit-mode HUD, both context
 * menus and the shop. Icons live in the synchronized set hudList, and each add or remove rebuilds
 * the one HudContainer from that set and reattaches it to activeModeGroup. Mode changes (edit,
 * purchase, neighbor visit) slide, activate or hide these pieces, and touch handling maps stage
 * points into the focused actor's local space.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.actors.BaseActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.ContextMenu;
import com.draviria.animaltown.ui.EditModeHud;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HudContainer;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketHUDIcon;
import com.draviria.animaltown.ui.popups.BogoHUDIcon;
import com.draviria.animaltown.ui.popups.ConnectionErrorPopup;
import com.draviria.animaltown.ui.popups.ExitGamePopup;
import com.draviria.animaltown.ui.popups.HelperOutfitHUDIcon;
import com.draviria.animaltown.ui.popups.HelperOutfitIntroPopup;
import com.draviria.animaltown.ui.popups.HolidayHUDIcon;
import com.draviria.animaltown.ui.popups.Inventory;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.LocationHUDIcon;
import com.draviria.animaltown.ui.popups.LocationIntroPopup;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.ui.popups.NewFeaturePopUp;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.quest.QuestQueue;
import com.draviria.animaltown.ui.sale.BaseResourceSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BaseSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.GoldenSeedSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperAxeSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperSaleHUDIcon;
import com.draviria.animaltown.ui.sale.JackpotHUDIcon;
import com.draviria.animaltown.ui.sale.LostCargoSaleHudIcon;
import com.draviria.animaltown.ui.sale.NoDiscountBundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.ProgressiveSaleHUDIcon;
import com.draviria.animaltown.ui.sale.SpinTheWheelHudIcon;
import com.draviria.animaltown.ui.sale.ThemedContentHUDIcon;
import com.draviria.animaltown.ui.social.InputTextPopup;
import com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.Utility;
import com.draviria.util.CrossPromoGame;
import com.draviria.util.ICrossPromo;
import com.kiwiup.promotion.XpromoAssetManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fixed scale stage for hud and popups which should not respect screen resolution
 */
public class FixedStage extends Stage implements IClickListener, IGameStage, ICrossPromo{

	/**
	 * Created lazily on the first drawStats call and disposed in dispose.
	 */
	private BitmapFont fpsFont;

	/**
	 * Taken from the Stage in the constructor, used by drawStats and set to null in dispose.
	 */
	private SpriteBatch spriteBatch ; 

	/**
	 * Cached text of the stats line, rebuilt at most once per STATS_PRINT_TIME_INTERVAL so strings
	 * are not concatenated every frame.
	 */
	private String stats;

	/**
	 * Part of the stats line that does not change per frame: user id and, when the server is up,
	 * HD flag, server and build type. Rebuilt only while it or userId is null.
	 */
	private String staticStats;

	/**
	 * Starts at construction time, so the first stats text appears only after the interval has
	 * passed.
	 */
	private long lastStatsModifiedTime;

	/**
	 * Milliseconds between stats text rebuilds.
	 */
	private static long STATS_PRINT_TIME_INTERVAL = 2000;

	/**
	 * Created inactive in the non-blocking layout pass; updateResources refreshes its resource
	 * bar.
	 */
	public Shop market;

	/**
	 * Also acts as the guard in initializeBlockingLayout: once set, that pass does nothing if run
	 * again.
	 */
	public ActiveModeHud activeModeHud = null;
	public EditModeHud editModeHud;
	public ConnectionErrorPopup connectionErrorPopup = null;
	public ContextMenu editModeContextMenu;
	public ContextMenu purchaseModeContextMenu;

	/**
	 * Each icon field keeps the current instance so its initialize method can take the old one out
	 * of hudList before adding a new one, and its remove method knows what to take out.
	 */
	public BaseSaleHUDIcon baseSaleHudIcon;

	public BaseResourceSaleHUDIcon baseResourceSaleHudIcon;

	public BundleSaleHUDIcon bundleSaleHudIcon;
	
	public BogoHUDIcon bogoHudIcon;	
	public NoDiscountBundleSaleHUDIcon noDiscountBundleSaleHudIcon;
	public GoldenSeedSaleHUDIcon goldenSeedSaleHudIcon;

	public HolidayHUDIcon holidayHudIcon;

	public HelperSaleHUDIcon helperSaleHudIcon;

	public HelperAxeSaleHUDIcon helperAxeSaleHudIcon;

	public ProgressiveSaleHUDIcon progressiveSaleHudIcon = null;

	public ScratchOffTicketHUDIcon scratchOffTicketHudIcon;
	
	public ThemedContentHUDIcon themedContentHudIcon;

	public HelperOutfitHUDIcon helperOutfitHudIcon;

	public LocationHUDIcon locationHudIcon;
	
	public LostCargoSaleHudIcon lostCargoSaleHudIcon;

	public SpinTheWheelHudIcon spinTheWheelHudIcon;

	public JackpotHUDIcon jackpotHudIcon;
	
	String userId;

	public int hudIconCount = 0;

	/**
	 * Synchronized HashSet, so icon order is not defined and adding the same instance twice keeps
	 * one entry. Every change is followed by a full refresh of hudIcons from this set.
	 */
	public Set<Container> hudList = Collections.synchronizedSet(new HashSet<Container>());

	/**
	 * Created on the first add; the remove methods call refresh on it directly, so an icon must
	 * have been added before any remove.
	 */
	public HudContainer hudIcons = null;
	public QuestQueue questQueueUI;

	private GuidedTaskGroup guidedTaskGroup;

	/**
	 * Holds dooberGroup and the icon container; edit mode hides it and makes it untouchable.
	 */
	private Group activeModeGroup;
	/**
	 * Holds the edit and purchase context menus, which start invisible.
	 */
	private Group nonoverlayGroup;

	private Group dooberGroup;

	/**
	 * Holds both HUD panels, the quest queue and the neighbor banner; a full-screen popup on
	 * non-high-resolution devices hides it.
	 */
	private Group hudGroup;

	/**
	 * Built on the first neighbor visit and only reactivated on later visits; onReturningHome
	 * needs it to exist.
	 */
	public Container neighborTownBanner;
	Label neighborTownBannerLabel; 

	public Container SaleHUDIconContainer;

	/**
	 * Records the start time for the stats timer and caches the stage's batch before the
	 * beforeInitialize hook runs.
	 */
	public FixedStage(int width, int height, boolean stretch) {
		super(width, height, stretch);
		lastStatsModifiedTime = System.currentTimeMillis();
		spriteBatch = getSpriteBatch();
		beforeInitialize();
	}

	/**
	 * Root children are drawn in the order they are added, so this order sets the stacking:
	 * active-mode group lowest, then non-overlay, guided tasks, HUDs, guided-task HUD, popups and
	 * guided-task popups on top.
	 */
	private void initializeBlockingLayout() {
		if (activeModeHud == null) {
			activeModeGroup = new Group("ACTIVE_MODE_GROUP");
			addActor(activeModeGroup);

			dooberGroup = new Group("DOOBER_GROUP");
			activeModeGroup.addActor(dooberGroup);

			nonoverlayGroup = new Group("NONOVERLAY_GROUP");
			addActor(nonoverlayGroup);

			guidedTaskGroup = new GuidedTaskGroup("GUIDED_TASK_GROUP",KiwiGame.getSkin());
			addActor(guidedTaskGroup);

			hudGroup = new Group("HUD_GROUP");
			addActor(hudGroup);

			// the popup group sits right after the guided task hud group
			addActor(GuidedTaskGroup.hudGroup);
			// Placed with addActorAfter so the popup layer sits directly above the guided-task HUD
			// group, below the guided-task popup group added next.
			PopupGroup popupGroup = PopupGroup.getInstance();
			root.addActorAfter(GuidedTaskGroup.hudGroup, popupGroup);

			// Runs once the popup layers are on the stage, only on a first-time play.
			showFUEIntroPopUp();
			addActor(GuidedTaskGroup.popupGroup);

			// Quest queue and active-mode HUD go into hudGroup last; setting activeModeHud here
			// closes the guard above.
			initializeQuestQueue();
			initializeActiveModeHud();
		}
	}

	private void initializeNonBlockingLayout() {
		initializeEditModeHud();
		initializePurchaseModeContextMenu();
		initializeEditModeContextMenu();
		initializeMarket();
		initializeTestPopUps();
	}

	/**
	 * dooberGroup exists only after the blocking layout pass, so this must not be called earlier.
	 */
	public boolean hasDoobers(){
		return !dooberGroup.getActors().isEmpty();
	}

	@Override
	public void act(float delta){
		super.act(delta);
	}

	private void showFUEIntroPopUp() {
		if (KiwiGame.deviceApp.isFirstTimePlay()) {
			PopUpCallOuts.showFueIntroPopUp();
		}
	}

	/**
	 * Fetches the exit popup through ExitGamePopup.get and attaches the caller's listener to it.
	 */
	public void showExitPopUp(IClickListener listener) {
		ExitGamePopup popUp = ExitGamePopup.get();
		popUp.setListener(listener);
	}

	public void hideExitPopUp() {
		// Looks the popup up by widget id; when none is registered nothing happens.
		PopUp popUp = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
		if (popUp != null) { popUp.stash(false); }
	}

	/**
	 * Empty hook, called at the end of the non-blocking layout pass.
	 */
	public void initializeTestPopUps() {
	}

	/**
	 * Recurses to the root first and then converts one level at a time on the way back down. For
	 * example, with a group at x 100 holding a child at x 20 and no rotation or scale, stage x 150
	 * becomes 50 in the group and 30 in the child.
	 */
	private void toParentLocalCoordinates (Actor actor, Vector2 point) {
		if (actor != null) {
			toParentLocalCoordinates(actor.parent, point);
			Group.toChildCoordinates(actor, point.x, point.y, point);
		}
	}

	/**
	 * Converts the point in place from stage coordinates to the actor's local space.
	 */
	public void toLocalCoordinates (Actor actor, Vector2 point) {
		toParentLocalCoordinates(actor, point);
	}

	/**
	 * After normal dispatch, if focus landed on a HUD panel itself rather than one of its
	 * children, the focus is dropped and the touch is reported as unhandled.
	 */
	@Override
	public boolean touchDown (int x, int y, int pointer, int button) {
		boolean result = super.touchDown(x,y, pointer, button);
		Actor touchDownActor = getTouchFocus(pointer);
		if (touchDownActor instanceof  ActiveModeHud || touchDownActor instanceof EditModeHud) {
			unfocus(touchDownActor);
			result = false;
		}
		return result;
	}

	/**
	 * Delivers the release only to the actor that holds touch focus, instead of hit-testing again,
	 * so a drag that ends outside the actor still reaches it.
	 */
	@Override
	public boolean touchUp (int x, int y, int pointer, int button) {
		Actor focusedActor = getTouchFocus(pointer);
		boolean result;

		// With no focused actor the release is reported as unhandled.
		if (focusedActor == null) {
			result = false;
		}
		else {
			Vector2 point = new Vector2();
			toStageCoordinates(x, y, point);

			// Translate coordinates to focused actor's coordinate system.
			toLocalCoordinates(focusedActor, point);

			focusedActor.touchUp(point.x, point.y, pointer);
			// Focus is cleared before keyboard focus moves, so a text popup gets its field focused
			// for typing right after the tap.
			unfocus(focusedActor);
			if (focusedActor instanceof InputTextPopup)
				setKeyboardFocus(((InputTextPopup) focusedActor).getTextField());
			result = true;
		}
		return result;
	}

	public void initializeMarket() {
		// The shop starts deactivated and is shown elsewhere.
		market = new Shop();
		market.deactivate();
	}

	/**
	 * Builds a new inventory popup on every call and hands it to the popup group.
	 */
	public void initializeInventory() {
		Inventory inventory = new Inventory();
		PopupGroup.addPopUp(inventory);
	}

	public void initializeInventoryCombined(boolean collectableVisible) {
		InventoryCombinedPopup inventoryCombinedPopup = new InventoryCombinedPopup(collectableVisible);
		PopupGroup.addPopUp(inventoryCombinedPopup);
	}

	public void initializeEditModeHud() {
		// Built lowered at once; startEditMode slides it up and stopEditMode lowers it again.
		editModeHud = new EditModeHud(Config.HUD_BOTTOM_WIDTH, Config.EDIT_HUD_HEIGHT, KiwiGame.getSkin());
		editModeHud.slideDown(0);
		hudGroup.addActor(editModeHud);
	}

	/**
	 * Shows flip and sell buttons, plus a store button when inventory storage is on. Each button's
	 * first inner cell gets extra padding to nudge its image inside the button.
	 */
	public void initializeEditModeContextMenu() {
		editModeContextMenu = new ContextMenu(WidgetId.EDIT_MODE_CONTEXT_MENU);

		Cell<Button> cell;

		cell = editModeContextMenu.addDImageButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_H, UiAsset.EDIT_FLIP_BUTTON_D,
				WidgetId.EDIT_FLIP_BUTTON)
		.top()
		.expand()
		.padTop(Config.CONTEXT_MENU_TOP_PADDING)
		.padLeft(Config.scale(9));
		cell.getWidget().getCells().get(0).padLeft(Config.scale(8)).padTop(Config.scale(3));

		cell = editModeContextMenu.addDImageButton(UiAsset.EDIT_SELL_BUTTON, UiAsset.EDIT_SELL_BUTTON_H, UiAsset.EDIT_SELL_BUTTON_D,
				WidgetId.EDIT_SELL_BUTTON)
		.top()
		.expand()
		.padTop(Config.CONTEXT_MENU_TOP_PADDING)
		.padRight(Config.scale(0));
		cell.getWidget().getCells().get(0).padTop(Config.scale(3));

		if(Config.INVENTORY_STORAGE_ENABLED){
			cell = editModeContextMenu.addDImageButton(UiAsset.EDIT_STORE_BUTTON, UiAsset.EDIT_STORE_BUTTON_H, UiAsset.EDIT_STORE_BUTTON_D,
					WidgetId.EDIT_STORE_BUTTON)
			.top()
			.expand()
			.padTop(Config.CONTEXT_MENU_TOP_PADDING)
			.padRight(Config.scale(14));
			cell.getWidget().getCells().get(0).padLeft(Config.scale(8)).padTop(Config.scale(3));
		}

		// Starts hidden in the non-overlay group.
		editModeContextMenu.visible = false;
		nonoverlayGroup.addActor(editModeContextMenu);
	}

	public void initializePurchaseModeContextMenu() {
		// Cancel, flip and confirm buttons, in that order from left to right.
		purchaseModeContextMenu = new ContextMenu(WidgetId.PURCHASE_MODE_CONTEXT_MENU);

		purchaseModeContextMenu.addDImageButton(UiAsset.EDIT_CANCEL_BUTTON, UiAsset.EDIT_CANCEL_BUTTON_H, UiAsset.EDIT_CANCEL_BUTTON_D,
				WidgetId.EDIT_CANCEL_BUTTON)
		.top()
		.expand()
		.padTop(Config.CONTEXT_MENU_TOP_PADDING)
		.padLeft(Config.scale(5));

		purchaseModeContextMenu.addDImageButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_H, UiAsset.EDIT_FLIP_BUTTON_D,
				WidgetId.EDIT_FLIP_BUTTON)
		.top()
		.expand()
		.padTop(Config.CONTEXT_MENU_TOP_PADDING)
		.padRight(Config.scale(0));

		purchaseModeContextMenu.addDImageButton(UiAsset.EDIT_CONFIRM_BUTTON, UiAsset.EDIT_CONFIRM_BUTTON_H, UiAsset.EDIT_CONFIRM_BUTTON_D,
				WidgetId.EDIT_CONFIRM_BUTTON)
		.top()
		.expand()
		.padTop(Config.CONTEXT_MENU_TOP_PADDING)
		.padRight(Config.scale(14));

		purchaseModeContextMenu.visible = false;
		nonoverlayGroup.addActor(purchaseModeContextMenu);
	}

	public void initializeActiveModeHud() {
		// The dual vertical HUD is added before the main HUD, so it is drawn beneath it.
		activeModeHud = new ActiveModeHud(Config.HUD_BOTTOM_WIDTH, Config.HUD_BOTTOM_HEIGHT, KiwiGame.getSkin());
		hudGroup.addActor(activeModeHud.dualVerticalHUD);
		hudGroup.addActor(activeModeHud);
	}

	/**
	 * Same pattern as the other icon initializers: drop the previous instance, build a new one,
	 * and let addToHudIcons rebuild the container.
	 */
	public void initializeBundleSaleHud(Plan bundlePlan, long endTime) {
		if (bundleSaleHudIcon != null) {
			hudList.remove(bundleSaleHudIcon);
		}
		bundleSaleHudIcon = new BundleSaleHUDIcon(bundlePlan, endTime);
		addToHudIcons(bundleSaleHudIcon);
	}

	/**
	 * The container is detached, refreshed from the set and reattached, which puts it last among
	 * activeModeGroup's children, above dooberGroup. A null or absent icon leaves the set
	 * unchanged but still refreshes.
	 */
	public void removeFromHudIcons(Container hudIcon){
		hudList.remove(hudIcon);
		try{
			activeModeGroup.removeActor(hudIcons);
		}catch(Exception ex){
		}
		hudIcons.refresh(hudList);
		activeModeGroup.addActor(hudIcons);
	}

	/**
	 * Builds the icon through the class's public no-argument constructor and returns it, so the
	 * caller must store the result. If construction fails, the trace is printed and the old
	 * instance passed in is re-added.
	 */
	public Container initializeHud(Container hudIcon,
			Class someClass,
			Object ...parameters) {
		if (hudIcon != null) {
			hudList.remove(hudIcon);
		}
		try {
			Constructor con = someClass.getConstructor();
			hudIcon = (Container)con.newInstance();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		addToHudIcons(hudIcon);
		return hudIcon;
	} 

	/**
	 * Creates the container on first use; otherwise detaches it so re-adding moves it to the top
	 * of activeModeGroup after the refresh.
	 */
	public void addToHudIcons(Container hudIcon){
		hudList.add(hudIcon);
		if(hudIcons!=null){
			try{
				activeModeGroup.removeActor(hudIcons);
			}catch(Exception ex){
			}
		}else{
			hudIcons = new HudContainer();
		}

		hudIcons.refresh(hudList);
		activeModeGroup.addActor(hudIcons);
	}

	/**
	 * Sums icon widths; cellWidth ends as the width of the last icon iterated. With three 60-wide
	 * icons and hudIcons.y at 400, the estimated bottom is 340. A questYHt of 350 is not below it,
	 * so the container moves to HUD_BOTTOM_WIDTH minus 300 over half a second.
	 */
	public void leftShiftHudContainer(float questYHt){
		if(hudList==null || hudIcons==null || hudList.size()==0)return;
		int totalCellWidth = 0;
		int cellWidth = 0;
		for(Container cont : hudList){
			totalCellWidth = (int) (totalCellWidth+cont.width);
			cellWidth = (int) cont.width;
		}
		float hudcellBottomY = hudIcons.y - cellWidth;
		//comparing with quest queue Y if both overlap then left shift the HudContainer
		if(questYHt<hudcellBottomY)return;

		MoveTo action = MoveTo.$(Config.HUD_BOTTOM_WIDTH - totalCellWidth - cellWidth*2, hudIcons.y, .5f);
		if(hudIcons!=null)
			hudIcons.action(action);
	}

	/**
	 * Slides the container so its right edge meets UI_VIEWPORT_WIDTH over half a second.
	 */
	public void rightShiftHudContainer(){
		if(hudList==null || hudIcons==null || hudList.size()==0)return;
		int totalCellWidth = 0;
		int cellWidth = 0;
		for(Container cont : hudList){
			totalCellWidth = (int) (totalCellWidth+cont.width);
			cellWidth = (int) cont.width;
		}
		MoveTo action = MoveTo.$(Config.UI_VIEWPORT_WIDTH - hudIcons.width, hudIcons.y, .5f);
		if(hudIcons!=null)
			hudIcons.action(action);
	}

	/**
	 * Same replace-then-add pattern as the bundle sale icon.
	 */
	public void initializeNoDiscountBundleSaleHud(Plan bundlePlan, long endTime) {
		if (noDiscountBundleSaleHudIcon != null) {
			hudList.remove(noDiscountBundleSaleHudIcon);
		}
		noDiscountBundleSaleHudIcon = new NoDiscountBundleSaleHUDIcon(bundlePlan, endTime);
		addToHudIcons(noDiscountBundleSaleHudIcon);
	}

	/**
	 * Removes whatever holidayHudIcon currently holds.
	 */
	public void removeHolidayHud(){
		removeFromHudIcons(holidayHudIcon);
	}

	public void initializeHelperOutfitHud() {
		if (helperOutfitHudIcon != null) {
			hudList.remove(helperOutfitHudIcon);
		}
		helperOutfitHudIcon = new HelperOutfitHUDIcon();
		addToHudIcons(helperOutfitHudIcon);
	}

	public void removeHelperOutfitHud(){
		removeFromHudIcons(helperOutfitHudIcon);
	}

	/**
	 * The new icon takes the location being left.
	 */
	public void initializeLocationHud(GameLocation fromLocation) {
		if (locationHudIcon != null) {
			hudList.remove(locationHudIcon);
		}
		locationHudIcon = new LocationHUDIcon(fromLocation);
		addToHudIcons(locationHudIcon);
	}

	public void removeLocationHud(){
		removeFromHudIcons(locationHudIcon);
	}

	public void initializeBaseSaleHud() {
		if (baseSaleHudIcon != null) {
			hudList.remove(baseSaleHudIcon);
		}
		baseSaleHudIcon = new BaseSaleHUDIcon();
		addToHudIcons(baseSaleHudIcon);
	}

	public void removeBaseSaleHud(){
		removeFromHudIcons(baseSaleHudIcon);
	}

	public void removeBaseSaleNoDiscountHud(){
		removeFromHudIcons(noDiscountBundleSaleHudIcon);
	}


	public void initializeProgressiveSaleHud(String saleItemType) {
		if (progressiveSaleHudIcon != null) {
			hudList.remove(progressiveSaleHudIcon);
		}
		progressiveSaleHudIcon = new ProgressiveSaleHUDIcon(saleItemType);
		addToHudIcons(progressiveSaleHudIcon);
	}

	public void removeProgressiveSaleHud(){
		removeFromHudIcons(progressiveSaleHudIcon);
	}

	public void initializeBaseResourceSaleHud() {
		if (baseResourceSaleHudIcon != null) {
			hudList.remove(baseResourceSaleHudIcon);
		}
		baseResourceSaleHudIcon = new BaseResourceSaleHUDIcon();
		addToHudIcons(baseResourceSaleHudIcon);
	}

	public void removeBaseResourceSaleHud(){
		removeFromHudIcons(baseResourceSaleHudIcon);
	}

	public void initializeHelperSaleHud() {
		if (helperSaleHudIcon != null) {
			hudList.remove(helperSaleHudIcon);
		}
		helperSaleHudIcon = new HelperSaleHUDIcon();
		addToHudIcons(helperSaleHudIcon);
	}

	public void removeHelperSaleHud(){
		removeFromHudIcons(helperSaleHudIcon);
	}
	
	public void initializeThemedContentHud() {
		if (themedContentHudIcon != null) {
			hudList.remove(themedContentHudIcon);
		}
		themedContentHudIcon = new ThemedContentHUDIcon();

		addToHudIcons(themedContentHudIcon);
	}

	/**
	 * Delegates with a null bundle; the overload removes whatever themedContentHudIcon currently
	 * holds.
	 */
	public void removeThemedContentHud(){
		removeThemedContentHud(null);
	}
	
	/**
	 * Only one golden seed icon stays in the set, because the old one is removed first.
	 */
	public void initializeGoldenSeedSaleHud(long endTime) {
		if (goldenSeedSaleHudIcon != null) {
			//remove the existing goldenSeedSaleHud before creating a new one
			hudList.remove(goldenSeedSaleHudIcon);
		}

		goldenSeedSaleHudIcon= new GoldenSeedSaleHUDIcon();

		addToHudIcons(goldenSeedSaleHudIcon);
	}

	public void removeHelperAxeSaleIcon() {
		removeFromHudIcons(helperAxeSaleHudIcon);
	}

	private void initializeQuestQueue(){
		// Both sizes are written to shared Config before the QuestQueue is built. The height fits
		// three icon backgrounds plus scaled padding, for example 3 times 80 plus scale(10).
		Config.QUEST_HUD_HEIGHT = UiAsset.QUEST_ICON_BG.getHeight()*3+Config.scale(10);
		Config.QUEST_HUD_WIDTH = UiAsset.QUEST_ICON_BG.getWidth()+Config.ARROW_GROUP_WIDTH*4/2;
		questQueueUI = new QuestQueue();
		// Positioned at the left edge with its top at HUD_LEFT_HEIGHT.
		questQueueUI.y = Config.HUD_LEFT_HEIGHT - questQueueUI.height;
		questQueueUI.x = 0; 
		hudGroup.addActor(questQueueUI);
	}

	
	
	/**
	 * Builds the icon and then does the same detach, refresh and reattach steps as addToHudIcons.
	 */
	public void initializeJackpotHud(long timerEndTime,IUiResource currencyResource) {
		//remove if actor exist
		if(jackpotHudIcon!=null){
			hudList.remove(jackpotHudIcon);
		}
		jackpotHudIcon = new JackpotHUDIcon(timerEndTime,currencyResource);
		hudList.add(jackpotHudIcon);
		if(hudIcons!=null){
			try{
				activeModeGroup.removeActor(hudIcons);
			}catch(Exception ex){
			}
		}else{
			hudIcons = new HudContainer();
		}
		hudIcons.refresh(hudList);
		activeModeGroup.addActor(hudIcons);
	}
	
	/**
	 * The bundle argument does not select the icon; the current themedContentHudIcon is removed.
	 */
	public void removeThemedContentHud(ContentBundle contentBundle) {
		//remove themedContnetHudIcon Icon then refresh HudContainer
		hudList.remove(themedContentHudIcon);
		try{
			activeModeGroup.removeActor(hudIcons);
		}catch(Exception ex){
		}
		hudIcons.refresh(hudList);
		activeModeGroup.addActor(hudIcons);
	}
	
	/**
	 * These remove methods repeat removeFromHudIcons inline and share its need for an existing
	 * hudIcons.
	 */
	public void removeGoldenSeedSaleHud(){
		hudList.remove(goldenSeedSaleHudIcon);
		//removeActor from hudContainer then add again
		try{
			activeModeGroup.removeActor(hudIcons);
		}catch(Exception ex){
		}
		hudIcons.refresh(hudList);
		activeModeGroup.addActor(hudIcons);
	}	
	
	public void removeLostCargoHud(){
		hudList.remove(lostCargoSaleHudIcon);
		//removeActor from hudContainer then add again
		try{
			activeModeGroup.removeActor(hudIcons);
		}catch(Exception ex){
		}
		hudIcons.refresh(hudList);
		activeModeGroup.addActor(hudIcons);
	}	
	
	public void removeJackpotHud(){
		hudList.remove(jackpotHudIcon);
		//removeActor from hudContainer then add again
		try{
			activeModeGroup.removeActor(hudIcons);
		}catch(Exception ex){
		}
		hudIcons.refresh(hudList);
		activeModeGroup.addActor(hudIcons);
	}
	
	/**
	 * BaseActor points come back in screen space with y up. Flipping with VIEWPORT_HEIGHT minus y
	 * minus 1 gives the y-down screen input toStageCoordinates expects: with height 480, y 100
	 * becomes 379. The point is then mapped into root space.
	 */
	public Vector2 toStageCoordinates(Actor actor, RelativePosition toPosition) {
		Vector2 vector = null;

		if (actor instanceof BaseActor) {
			BaseActor baseActor = (BaseActor) actor;
			vector = baseActor.toScreenCoordinates(toPosition);
			// adjust to current screen height
			toStageCoordinates((int) vector.x, (int) (Config.VIEWPORT_HEIGHT - vector.y - 1), vector);
			Group.toChildCoordinates(root, vector.x, vector.y, vector);
		}
		else {
			// Other actors: RIGHTCENTER is the middle of the right edge, LEFTCENTER the middle of
			// the left edge, and any other position the middle of the top edge.
			switch (toPosition) {
			case RIGHTCENTER :
				vector = Utility.ActorUtils.toStageCoordinates(actor, actor.width, actor.height / 2f);
				break;

			case LEFTCENTER :
				vector = Utility.ActorUtils.toStageCoordinates(actor, 0, actor.height / 2f);
				break;

			default :
				vector = Utility.ActorUtils.toStageCoordinates(actor, actor.width / 2f, actor.height);
				break;

			}
		}
		return vector;
	}

	/**
	 * Converts to stage space first, then back to screen space through this stage.
	 */
	public Vector2 toScreenCoordinates(Actor actor, RelativePosition toPosition) {
		Vector2 vector = toStageCoordinates(actor, toPosition);
		vector = Utility.ActorUtils.stageToScreenCoordinates(this, vector.x, vector.y);
		return vector;
	}

	/**
	 * Same y flip and root mapping as the BaseActor case above, applied to the point in place.
	 */
	public void getFixedStageCoordinatesFromScreenPos(Vector2 point) {
		// adjust to current screen height
		toStageCoordinates((int) point.x, (int) (Config.VIEWPORT_HEIGHT - point.y - 1), point);		
		Group.toChildCoordinates(root, point.x, point.y, point);
	}

	@Override
	public void click(WidgetId id) {
		// No widget ids are handled here.
		switch (id) {
		default :
			break;
		}
	}

	@Override
	public void unfocus() {}
	

	public void updateSocialNotificationCount(){
		if(activeModeHud!=null){
			activeModeHud.updateSocialHud();
		}
	}
	
	/**
	 * In a neighbor's village the player's resources are not shown, so nothing is refreshed.
	 */
	public void updateResources() {
        if(KiwiGame.isNeighborVillage)
        	return;
        
		if (activeModeHud != null)
			activeModeHud.updateResources();

		if (this.market != null)
			Shop.updateResources(this.market.resourceBar);

		// The slots mini game has its own resource bar, refreshed only when its popup is
		// registered.
		PopUp popup = PopupGroup.findPopUp(WidgetId.MINI_GAME_SLOTS_POPUP);
		if (popup != null)
			Shop.updateResources(((MiniGameSlotsPopup)popup).resourceBar);
	}

	@Override
	public void focus() {

	}

	/**
	 * Makes at most one correction per call, checking right, left, top and bottom in that order.
	 * With a default width of 800, w 100 and x 750, x becomes 700.
	 */
	private void adjustPositionInsideScreen(Container view, int w, int h) {

		if (view.x + w > Config.VIEWPORT_DEFAULT_WIDTH) {
			view.x = Config.VIEWPORT_DEFAULT_WIDTH - w;
		}
		else if (view.x - w < 0) {
			view.x = w;
		}
		else if (view.y + h > Config.VIEWPORT_DEFAULT_HEIGHT) {
			view.y = Config.VIEWPORT_DEFAULT_HEIGHT - h;
		}
		else if (view.y - h < 0) {
			view.y = h;
		}
	}

	public Group getNonOverlayGroup(){
		return nonoverlayGroup;
	}

	public Group getActiveModeGroup(){
		return activeModeGroup;
	}

	public Group getDooberGroup() {
		return dooberGroup;
	}

	public GuidedTaskGroup getGuidedTaskGroup() {
		return guidedTaskGroup;
	}

	/**
	 * Searches the global UI stage's root by widget name; any exception yields null.
	 */
	public Actor getWidget(WidgetId  id){
		Actor widget = null;
		try{
			widget = KiwiGame.uiStage.root.findActor(id.getName());
		}catch(Exception ex){
		}
		return widget;
	}

	public Actor getWidget(Group widgetGroup,WidgetId  id){
		return widgetGroup.findActor(id.getName());
	}

	/**
	 * Unlike the id version, exceptions from the search are not caught.
	 */
	public Actor getWidget(String name){
		return KiwiGame.uiStage.root.findActor(name);
	}

	@Override
	public void firstRender() {
		{
			// Stashes an exit popup left open from an earlier session state.
			PopUp popUp = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP );
			if (popUp != null) {popUp.stash(false);}
		}

		// Scroll panes are kept in a static cache on Shop, so they are loaded only while it is
		// empty.
		if (Shop.categoryScrollPanes.isEmpty()) {
			KiwiGame.uiStage.market.loadGameScrollPanes();
		}
	}

	@Override
	public void secondRender() {
		if(Config.LOADING_DEBUG)  Gdx.app.debug("LOADING TAG", "start second render FixedStage: " + System.currentTimeMillis());

		// The guided-task group is initialized here rather than at construction.
		guidedTaskGroup.initialize();
		
		// Asset copying and pending downloads run on a separate thread so they do not block
		// rendering; the folder copy happens only on a first-time play.
		Thread t1 = new Thread(new Runnable() {			
			@Override
			public void run() {
				Gdx.app.debug("DOWNLOAD-MANAGER", "Will start the asset copy and initiate pending downloads");
				if (KiwiGame.deviceApp.isFirstTimePlay()) {
					KiwiGame.deviceApp.initializeAssetsFolder();
				}
				
				UserDownloads.asyncInitPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
			}
		});
		t1.start();
				
		// Campaign, sale and intro checks are queued only at home in the default location, never
		// while visiting or in a neighbor village. They are split into separate runnables.
		if(!KiwiGame.isNeighborVillage && !KiwiGame.isVisitingNeighbor && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {			
			KiwiGame.setRunnable(new Runnable() {				
				@Override
				public void run() {
					LaunchXpromoPopUp.processXPromoCampaign(User.currentLevelMap.get(DbResource.Resource.XP));
				}
			});
			
			KiwiGame.setRunnable(new Runnable() {				
				@Override
				public void run() {	
					NewFeaturePopUp.check();		
					SaleSystem.check();
				}
			});
			
			KiwiGame.setRunnable(new Runnable() {				
				@Override
				public void run() {	
					HelperOutfitIntroPopup.checkAndShowHelperOutfitIntro();
					LostCargoSalePopUp.check();
				}
			});	
		
			KiwiGame.setRunnable(new Runnable() {				
				@Override
				public void run() {	
					LocationIntroPopup.checkAndShowLocationIntro();
				}
			});	
			
			if(Config.LOADING_DEBUG)  Gdx.app.debug("LOADING TAG", "end second render FixedStage: " + System.currentTimeMillis());
		}		
	}

	@Override
	public void create() {

	}

	@Override
	public void resize(int width,int height) {

	}

	@Override
	public void render() {
	}

	@Override
	public void draw () {
		super.draw();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
		// Returns the quest queue to its top position when the app resumes.
		questQueueUI.revertToTop();
	}

	@Override
	public void addActor(Actor actor) {
		// Popups are routed to PopupGroup instead of the root. This also covers internal addActor
		// calls, so any PopUp subclass lands in the popup layer.
		if(actor instanceof PopUp) {
			PopupGroup.addPopUp((PopUp)actor);
		} else {
			super.addActor(actor);
		}
	}

	@Override
	public boolean afterInitialize(int count) {
		// Count zero builds the blocking layout and returns false; any other count builds the rest
		// and returns true.
		if(count == 0) {
			initializeBlockingLayout();
			return false;
		} else {
			initializeNonBlockingLayout();
			return true;
		}
	}

	@Override
	public void beforeInitialize() {

	}

	/**
	 * Text is rebuilt at most every STATS_PRINT_TIME_INTERVAL but drawn every call. The batch is
	 * begun here, so this must run outside any other begin on the same batch.
	 */
	public void drawStats() {
		if(fpsFont == null) {
			fpsFont  = new BitmapFont();
		}

		if (System.currentTimeMillis() - lastStatsModifiedTime > STATS_PRINT_TIME_INTERVAL) {
			lastStatsModifiedTime = System.currentTimeMillis();
			if(staticStats == null || userId == null){			
				userId = User.getUserId();
				staticStats =   "UID : " + userId;

				if (ServerConfig.isServerUp()) {
					staticStats += " HD:" + Config.getHDFlag() + ", Server : " + ServerConfig.usedServer + " - " + com.draviria.util.Config.APPSTORE_BUILDTYPE;
				}
			}

			if (Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION) {
				stats = "EP: " + UserExpansion.numberOfExpansionPoints + " FPS : " + Gdx.graphics.getFramesPerSecond() + " " + staticStats;
			}
			else {
				stats =  "FPS : " + Gdx.graphics.getFramesPerSecond() + " " +  staticStats;
			}
		}

		if (stats != null) {

			spriteBatch.begin();
			// Anchored near the top right of the default viewport, 350 scaled units from the right
			// edge.
			int xPos =Config.VIEWPORT_DEFAULT_WIDTH - Config.scale(350);
			int yPos = Config.VIEWPORT_DEFAULT_HEIGHT - Config.scale(5);	

			fpsFont.setColor(Color.WHITE);

			fpsFont.draw(spriteBatch, stats, xPos, yPos);

			// When an exception event is recorded, an error label is also drawn in red near the
			// screen center.
			if (exceptionEvent != null) {
				fpsFont.setColor(Color.RED);
				fpsFont.draw(spriteBatch, UiText.ERROR.getText(), Config.VIEWPORT_DEFAULT_WIDTH/2 - Config.scale(50), Config.VIEWPORT_DEFAULT_HEIGHT/2);
			}
			spriteBatch.end();
		}
	}

	private static String exceptionEvent = null;


	@Override
	public void dispose() {
		if(fpsFont != null) {
			fpsFont.dispose();
		}

		// The batch reference is dropped before the Stage's own dispose runs.
		spriteBatch = null;
		super.dispose();
	}

	@Override
	public void startEditMode() {
		// Swaps HUDs and hides the quest queue. Hiding activeModeGroup removes the icons and
		// doober layer from view and input while editing.
		activeModeHud.slideDown();
		editModeHud.activate();
		editModeHud.slideUp();	
		questQueueUI.deactivate();

		activeModeGroup.visible = false;
		activeModeGroup.touchable = false;
	}

	@Override
	public void stopEditMode() {
		editModeHud.slideDown();
		activeModeHud.slideUp();
		questQueueUI.activate();

		//now that edit mode is stopping, activate the pending popups
		PopupGroup.getInstance().activateWaitQPopup();

		activeModeGroup.visible = true;
		activeModeGroup.touchable = true;
	}

	@Override
	public void startInventoryMode() {

	}

	@Override
	public void stopInventoryMode() {

	}

	@Override
	public void startPurchaseMode() {
		// Both HUDs are deactivated while an item is being placed and reactivated afterwards.
		editModeHud.deactivate();
		activeModeHud.deactivate();
	}

	@Override
	public void stopPurchaseMode() {
		editModeHud.activate();
		activeModeHud.activate();
	}

	public Group getHudGroup() {
		return hudGroup;
	}

	@Override
	public void checkAndShowXpromoPopUp(final CrossPromoGame game) {
		if(game != null) {
			// A popup is queued only when the campaign images resolve.
			if (XpromoAssetManager.resolveImages(Config.ASSET_STORAGE.assetsRootPath, game, KiwiGame.deviceApp, ServerConfig.isQA(), Config.HIGH_RESOLUTION)) {
				KiwiGame.setRunnable(new Runnable() {
					
					@Override
					public void run() {
						// Checked again when the runnable runs, so repeated calls do not stack a
						// second cross-promo popup.
						if(game != null && PopupGroup.findPopUp(WidgetId.XPROMO_NEW_GAME_POPUP) == null) {
							PopupGroup.addPopUp(new LaunchXpromoPopUp(game));
						}
					}
				});
			}
		}
	}

	@Override
	public void onVisitingNeighbor() {
		// Loads the visiting assets first, then hides the player's quest queue and every HUD icon.
		GameAssetManager.TextureAsset.initBlockingAssetsWhileVisiting();
		
		questQueueUI.deactivate();
		activeModeHud.onVisitingNeighbor();
		
		for(Container hudIcon : hudList){
			if(hudIcon != null) {
				hudIcon.deactivate();
			}
		}
		if(neighborTownBanner == null) {
			initializeNeighborTown();
		}
		else {
			neighborTownBanner.activate();
			// The # in the translated text is replaced by the neighbor's user name, and 's Canyon
			// is appended.
			String bannerTextWithoutHandle = IntlTranslation.getTranslation(UiText.SOCIAL_NOW_VISITING.getText());
			String f = bannerTextWithoutHandle.replace("#", KiwiGame.getVisitingNeighborUserName());			
			neighborTownBannerLabel.setText(f + "'s Canyon");	
		}
		guidedTaskGroup.onVisitingNeighbor();
		QuestTask.onVisitingNeighbor();
	}

	public void initializeNeighborTown() {
		neighborTownBanner = new Container(UiAsset.NEIGHBOR_TOWN_BANNER);
		String bannerTextWithoutHandle = IntlTranslation.getTranslation(UiText.SOCIAL_NOW_VISITING.getText());
		String f = bannerTextWithoutHandle.replace("#", KiwiGame.getVisitingNeighborUserName());
		neighborTownBannerLabel = new Label(f + "'s Canyon", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		neighborTownBanner.add(neighborTownBannerLabel).padTop(-10).center().expand();
		
		if (Config.UPSCALED) {
			// Both branches center the banner horizontally at the top; with width 800 and a
			// 400-wide banner, x is 200.
			neighborTownBanner.x =  (Config.UI_VIEWPORT_WIDTH - neighborTownBanner.width) / 2;
            neighborTownBanner.y = Config.UI_VIEWPORT_HEIGHT - neighborTownBanner.height;
        }
        else {
        	neighborTownBanner.x =  (Config.UI_VIEWPORT_WIDTH - neighborTownBanner.width) / 2;
        	neighborTownBanner.y =  Config.UI_VIEWPORT_HEIGHT - neighborTownBanner.height;
        }
		
		hudGroup.addActor(neighborTownBanner);
	}
	
	@Override
	public void onReturningHome() {
		questQueueUI.activate();
		activeModeHud.onReturningHome();
		
		for(Container hudIcon : hudList){
			if(hudIcon != null) {
				hudIcon.activate();
			}
		}
		neighborTownBanner.deactivate();
		guidedTaskGroup.onReturningHome();
		QuestTask.onReturningHome();

	}
	
	public void onPopupDraw(PopUp popUp) {
		// Only full-screen popups on non-high-resolution devices hide the HUD group;
		// onPopupDeactivate shows it again.
		if (popUp.isFullScreen() && !Config.HIGH_RESOLUTION) {
			hudGroup.visible = false;
		}
	}
	
	public void onPopupActivate(PopUp popUp) {
		
	}
	
	public void onPopupDeactivate(PopUp popUp) {
		if (hudGroup != null) {
			hudGroup.visible = true;
		}
		// The active HUD slides back only when it is lowered below its base, no popup is visible,
		// a game stage exists and edit mode is off.
		if (activeModeHud != null && activeModeHud.y < Config.HUD_BASE_Y && PopupGroup.hasNoVisiblePopup() && KiwiGame.gameStage != null && !KiwiGame.gameStage.editMode) {
			activeModeHud.slideUp();
		}
	}
	
	public boolean isNeighborLocation() {
		// True in a neighbor village or during a neighbor visit.
		return KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor;
	}
}
