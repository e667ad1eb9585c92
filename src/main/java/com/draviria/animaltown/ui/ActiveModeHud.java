/*
 * Builds the heads-up display for the player's own town. It shows a bottom row with a name plate
 * (happiness, town name, level and XP bar), four resource counters (silver, gold, cheer, axe), and
 * a right-hand column holding a menu toggle, an optional social button, an optional location
 * switch and the market button. The toggle slides a two-column button menu up or down with MoveTo
 * actions. Static status and moving flags are set when a slide starts, read by draw to reveal or
 * hide each menu button as it crosses the market button's height, and cleared by completed. click
 * routes each widget id to its screen, popup or action. While visiting a neighbor, the right
 * column's cell is swapped for a visit container and the counters are hidden. onReturningHome
 * swaps them back, so it relies on onVisitingNeighbor having run first.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.DualVerticalContainer;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ProgressBar;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiTimer;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.DailyBonusPopUp;
import com.draviria.animaltown.ui.popups.GameStatsPopup;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.social.AllNeighborsVisitedPopUp;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.data.SocialNeighbor;

import java.util.List;

/**
 * Registers itself as the click listener of its own containers, so click receives every HUD button
 * id, and as the action listener, so completed ends each menu slide.
 */
public class ActiveModeHud extends HudBase implements IClickListener, OnActionCompleted
{
	TextButton cheerButton;
	TextButton silverButton;
	TextButton goldButton;
	TextButton axeButton;
	/**
	 * A Label rather than a button; it is created inside NamePlate.addNamePlateAndStats and
	 * rewritten by the name plate's XP update methods.
	 */
	Label xpButton;
	
	/**
	 * Cells returned by addTextButton and addImageButton; each button field is the widget cast out
	 * of its cell.
	 */
	Cell<Button> cheerButtonCell;
	Cell<Button> silverButtonCell;
	Cell<Button> marketButtonCell;
	Cell<Button> goldButtonCell;
	Cell<Button> axeButtonCell;
	Cell<Button> socialHUDButtonCell;
	
	/**
	 * Its widget is cast to ImageButton and stored in verticalHUDToggleButton, whose up and down
	 * images are swapped on every show and hide.
	 */
	Cell<Button> verticalHUDtoggleButtonCell;
	
	Cell<Container> namePlateCell;
	
	VerticalContainer marketAndVHUDContainer;
	ImageButton newsButton;
	ImageButton dailyBonusButton;
	ImageButton boostButton;
	ImageButton socialButton;
	ImageButton settingsButton;
	
	public DualVerticalContainer dualVerticalHUD;
	
	/**
	 * Static, so the slide state is shared by every instance; draw reads STATUS to know which
	 * direction is running, and MOVING stays true from the start of a slide until completed clears
	 * it.
	 */
	private static int VERTICAL_HUD_HIDING = 0;
	private static int VERTICAL_HUD_SHOWING = 1;
	private static int VERTICAL_HUD_STATUS = VERTICAL_HUD_SHOWING; 
	private static boolean VERTICAL_HUD_MOVING = false;
	
	 /**
	  * Neighbors still to visit; the next-neighbor button visits index 0, so the list must be
	  * non-null by the time that button is clicked, and disposeOnFinish resets it to null.
	  */
	 public static List<SocialNeighbor> remainingNeighborsToVisit = null;
	
	CustomSkin skin;
	private SocialWidget socialWidget;
	ImageButton marketButton;
	/**
	 * Snapshot of every cell in the dual vertical HUD, taken after its buttons are added; draw
	 * walks it during a slide and casts each widget to Button.
	 */
	private List<Cell> dualVerticalHudCells; 
	/*======================== TOWN VISITING STUFF=============================*/
	VerticalContainer socialVisitContainer;
	public VerticalContainer neighborTownTimerContainer;
	ImageButton editButton;
	ImageButton storageButton;
	ImageButton verticalHUDToggleButton;
	public NamePlate namePlate;
	
	public static int linenumber = 0;
	
	/**
	 * Created by NamePlate, not here, so updateResources and the neighbor updates depend on the
	 * name plate having been built.
	 */
	Label happinessLabel;
	Label socialNotifications;

	public ActiveModeHud (int width, int height, Skin skin)
	{
		super(width, height);
		this.skin = (CustomSkin) skin;
		// initializeButtons adds cells in a fixed order (name plate, silver, gold, cheer, axe,
		// right column) that getCellByWidgetId indexes directly, so the add order there must not
		// change.
		initializeButtons();
		initializeDualVerticalHUD();
		x = Config.HUD_BASE_X;
		y = Config.HUD_BASE_Y;
		// Routes clicks on this table's own buttons to click().
		setListener(this);
	}
	
	private void initializeButtons()
	{
		namePlate = new NamePlate();
		add(namePlate);
		// Set to true before each style lookup in this class, immediately ahead of the getStyle
		// call.
		skin.useOrigFont = true;
		TextButton.TextButtonStyle resourceFontStyle = skin.getStyle(Config.SKIN_HUD_RESOURCE, TextButton.TextButtonStyle.class); 
		
		// Each counter's count and its two HUD images come from the same Resource returned by
		// getLocationResource, and updateResources reads that same Resource again, so the label
		// and the icon stay matched.
		DbResource.Resource silverResource = DbResource.Resource.SILVER.getLocationResource();
		silverButtonCell = addTextButton(silverResource.getHudAsset(UiAsset.UiAssetType.ACTIVATED), silverResource.getHudAsset(UiAsset.UiAssetType.HIGHLIGHTED), WidgetId.SILVER_BUTTON, Integer.toString(User.getResourceCount(silverResource)), resourceFontStyle, false);
		silverButton = (TextButton) silverButtonCell.getWidget();
		
		DbResource.Resource goldResource = DbResource.Resource.GOLD.getLocationResource();
		goldButtonCell = addTextButton(goldResource.getHudAsset(UiAsset.UiAssetType.ACTIVATED), goldResource.getHudAsset(UiAsset.UiAssetType.HIGHLIGHTED), WidgetId.GOLD_BUTTON, Integer.toString(User.getResourceCount(goldResource)), resourceFontStyle, false);
		goldButton = (TextButton) goldButtonCell.getWidget();
		
		DbResource.Resource cheerResource = DbResource.Resource.CHEER.getLocationResource();
		cheerButtonCell = addTextButton(cheerResource.getHudAsset(UiAsset.UiAssetType.ACTIVATED), cheerResource.getHudAsset(UiAsset.UiAssetType.HIGHLIGHTED), WidgetId.CHEER_BUTTON, Integer.toString(User.getResourceCount(cheerResource)), resourceFontStyle, false);
		cheerButton = (TextButton) cheerButtonCell.getWidget();
		
		DbResource.Resource axeResource = DbResource.Resource.AXE.getLocationResource();
		axeButtonCell = addTextButton(axeResource.getHudAsset(UiAsset.UiAssetType.ACTIVATED), axeResource.getHudAsset(UiAsset.UiAssetType.HIGHLIGHTED), WidgetId.AXE_BUTTON, Integer.toString(User.getResourceCount(axeResource)), resourceFontStyle, false);
		axeButton = (TextButton) axeButtonCell.getWidget();
		
		marketAndVHUDContainer = new VerticalContainer();
		add(marketAndVHUDContainer).expandX().right();
		marketAndVHUDContainer.setListener(this);
		verticalHUDtoggleButtonCell = marketAndVHUDContainer.addImageButton(UiAsset.HUD_MENU_OPEN_BUTTON, UiAsset.HUD_MENU_OPEN_BUTTON_H, WidgetId.HUD_VERTICAL_TOGGLE_BUTTON);
		
		// The social button exists only with social enabled at the default location; its badge is
		// capped, so a count of 12 shows "9+" and a count of 7 shows "7".
		if( Config.SOCIAL_ENABLED && Config.CURRENT_LOCATION == GameLocation.DEFAULT )
		{
			this.socialHUDButtonCell = marketAndVHUDContainer.addImageButton(UiAsset.SOCIAL_NEW_HUD_BUTTON, UiAsset.SOCIAL_NEW_HUD_BUTTON_H, WidgetId.HUD_SOCIAL_BUTTON);
			String s = (User.socialNotificationCount>9) ? "9+" : ""+User.socialNotificationCount;
			socialNotifications = new Label(s, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
			socialNotifications.x = Config.scale(33);
			socialNotifications.y = Config.scale(50);
			// The badge is a child actor of the button, placed at scaled offsets (33, 50) inside
			// it, so it moves with the button.
			socialHUDButtonCell.getWidget().addActor(socialNotifications);
		}
		// Registers the close-button image, which showDualVerticalHUD swaps onto the toggle.
		setRequiredAsset(UiAsset.HUD_MENU_CLOSE_BUTTON.getAsset());
		verticalHUDToggleButton = (ImageButton) verticalHUDtoggleButtonCell.getWidget(); 
		// Outside the default location, a switch button is added; clicking it switches back to
		// GameLocation.DEFAULT.
		if(Config.CURRENT_LOCATION != GameLocation.DEFAULT)
		{
			marketAndVHUDContainer.addImageButton(UiAsset.MENU_SWITCH_LOCATION, UiAsset.MENU_SWITCH_LOCATION_H, WidgetId.HUD_SWITCH_LOCATION_BUTTON);
		}
		marketButtonCell = marketAndVHUDContainer.addImageButton(UiAsset.HUD_SHOP_BUTTON, UiAsset.HUD_SHOP_BUTTON_H, WidgetId.HUD_MARKET_BUTTON);
		marketButton = (ImageButton) marketButtonCell.getWidget();
		
		// Every cell of the bottom row expands vertically and aligns to the bottom, so the row
		// hugs the lower edge.
		for(Cell cell: getCells())
		{
			cell.expandY().bottom();
		}
		
		// Offsets the first cell of each counter by its own left pad (22, 20, 15 and 10, scaled)
		// and pulls it down by 2.
		this.silverButton.getCells().get(0).padBottom(Config.scale(-2)).padLeft(Config.scale(22));
		this.goldButton.getCells().get(0).padBottom(Config.scale(-2)).padLeft(Config.scale(20));
		this.cheerButton.getCells().get(0).padBottom(Config.scale(-2)).padLeft(Config.scale(15));
		this.axeButton.getCells().get(0).padBottom(Config.scale(-2)).padLeft(Config.scale(10));
	}
	
	private void initializeDualVerticalHUD()
	{
		if(Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT))
		{
			if(Config.SOCIAL_ENABLED)
				dualVerticalHUD = new DualVerticalContainer( Config.DUAL_VERTICAL_HUD_WIDTH, (Config.DUAL_VERTICAL_HUD_HEIGHT-Config.scale(63)));
			else
				dualVerticalHUD = new DualVerticalContainer( Config.DUAL_VERTICAL_HUD_WIDTH, Config.DUAL_VERTICAL_HUD_HEIGHT);
			
			dualVerticalHUD.setListener(this);
			editButton = (ImageButton) dualVerticalHUD.getRightVerticalContainer().addImageButton(UiAsset.MENU_EDIT_DATA, UiAsset.MENU_EDIT_DATA_H, WidgetId.HUD_EDIT_BUTTON).getWidget();
			storageButton = (ImageButton) dualVerticalHUD.getRightVerticalContainer().addImageButton(UiAsset.MENU_STORAGE_DATA, UiAsset.MENU_STORAGE_DATA_H, WidgetId.HUD_STORAGE_BUTTON).padTop(Config.scale(-3)).getWidget();
			dailyBonusButton = (ImageButton) dualVerticalHUD.getLeftVerticalContainer().addImageButton(UiAsset.MENU_DAILY_BONUS_BUTTON, UiAsset.MENU_DAILY_BONUS_BUTTON_D, WidgetId.HUD_DAILY_BONUS_BUTTON).expandY().top().padTop(Config.scale(3)).getWidget();
			// The daily bonus button starts untouchable with an overlay container on top; nothing
			// in this class turns touch back on.
			dailyBonusButton.touchable = false;
			dailyBonusButton.add(new Container(UiAsset.MENU_DAILY_BONUS_BUTTON_D, WidgetId.DAILY_BONUS_BUTTON_OVERLAY));
		}
		else
		{
			dualVerticalHUD = new DualVerticalContainer( Config.DUAL_VERTICAL_HUD_WIDTH, (Config.DUAL_VERTICAL_HUD_HEIGHT / 3)-Config.scale(22));
			dualVerticalHUD.setListener(this);
		}
		
		if(!Config.SOCIAL_ENABLED)
			socialButton = (ImageButton) dualVerticalHUD.getRightVerticalContainer().addImageButton(UiAsset.MENU_SOCIAL_DATA, UiAsset.MENU_SOCIAL_DATA_H, WidgetId.HUD_SOCIAL_BUTTON).padTop(Config.scale(-3)).getWidget();
		settingsButton = (ImageButton) dualVerticalHUD.getRightVerticalContainer().addImageButton(UiAsset.MENU_SETTINGS_DATA, UiAsset.MENU_SETTINGS_DATA_H, WidgetId.HUD_SETTINGS_BUTTON).padTop(Config.scale(-3)).getWidget();
		dualVerticalHudCells = dualVerticalHUD.getAllCells();
		// Every menu button starts invisible; draw makes each visible only once it slides above
		// the market button. Every widget in the container must be a Button, or the cast fails.
		for(Cell buttoncell : dualVerticalHudCells)
		{
			Button b = (Button)buttoncell.getWidget();
			b.visible = false;
		}
		// The menu ends deactivated and hidden; showDualVerticalHUD activates it the first time it
		// finds it not visible.
		dualVerticalHUD.top();
		dualVerticalHUD.deactivate();
	}

	public void onLevelUp() 
	{
	}
	
	/**
	 * Idempotent: the boost button is created once and added at the top of the left column, and
	 * later calls do nothing.
	 */
	public void addBoostButton()
	{
		if( boostButton == null )
		{
			// boost button
			boostButton = (ImageButton) dualVerticalHUD.getLeftVerticalContainer().addImageButton(UiAsset.MENU_BOOST_BUTTON, UiAsset.MENU_BOOST_BUTTON_D, WidgetId.HUD_BOOST_BUTTON).expandY().top().padTop(Config.scale(3)).getWidget();
		}
	}
	
	public DualVerticalContainer getDualVerticalHUD()
	{
		return dualVerticalHUD;
	}
	
	public void onLoginSuccess() 
	{
		if(namePlate != null)
			namePlate.nameLabel.setText(User.getUserTownName() + UiText.KIWI_HOME.getText());
	}
	
	/**
	 * Closes the pop-up menu before the HUD itself slides away, so the menu does not stay open
	 * above a hidden bar.
	 */
	@Override
	public void slideDown()
	{
		if(!dualVerticalHUD.isHidden())
			hideDualVerticalHUD();
		super.slideDown();
		
	}
	
	public void toggleVerticalHUD()
	{
		if( Config.DEBUG )
			Gdx.app.debug(getClass().getName(), "toggle vertical hud");
		
		if( dualVerticalHUD.isHidden() )
			showDualVerticalHUD();
		else
			hideDualVerticalHUD();
	}
	
	/**
	 * Marks the slide as hiding and starts it. The target y is -(menu height + market button
	 * height + scale(10)); for example, 300 + 70 + 10 gives -380. setHidden(true) runs at once, so
	 * isHidden reports the target state while the menu is still moving.
	 */
	public void hideDualVerticalHUD()
	{
		// With social on, the shift of the right column is undone by moving it right, mirroring
		// the left shift in showDualVerticalHUD.
		if( Config.SOCIAL_ENABLED )
			KiwiGame.uiStage.rightShiftHudContainer();
		
		VERTICAL_HUD_STATUS = VERTICAL_HUD_HIDING;
		VERTICAL_HUD_MOVING = true;
		if( Config.DEBUG )
			Gdx.app.debug(getClass().getName(), "hide vertical hud");
		verticalHUDToggleButton.getStyle().up = UiAsset.HUD_MENU_OPEN_BUTTON.getPatch();
		verticalHUDToggleButton.getStyle().down = UiAsset.HUD_MENU_OPEN_BUTTON_H.getPatch();
		dualVerticalHUD.action(MoveTo.$(dualVerticalHUD.x, -dualVerticalHUD.height - marketButton.height - Config.scale(10), Config.HUD_HIDE_DURATION));  
		dualVerticalHUD.setHidden(true);
	}
	
	/**
	 * Marks the slide as showing. The first time (menu not visible), the menu is centred
	 * horizontally on the right column, 5 scaled units to the left, and starts with its top level
	 * with the market button's top. It then moves to y = scale(69 × cell count of the right
	 * column): toggle, social and market give 3 cells, so the target is scale(207).
	 */
	public void showDualVerticalHUD()
	{
		VERTICAL_HUD_STATUS = VERTICAL_HUD_SHOWING;
		VERTICAL_HUD_MOVING = true;
		if( Config.DEBUG )
			Gdx.app.debug(getClass().getName(), "show vertical hud");
		if( !dualVerticalHUD.visible )
		{
			dualVerticalHUD.x = marketAndVHUDContainer.x + x - dualVerticalHUD.width/2 - Config.scale(5);
			dualVerticalHUD.y = -dualVerticalHUD.height + marketButton.height;
			dualVerticalHUD.activate();
		}
		verticalHUDToggleButton.getStyle().up = UiAsset.HUD_MENU_CLOSE_BUTTON.getPatch();
		verticalHUDToggleButton.getStyle().down = UiAsset.HUD_MENU_CLOSE_BUTTON_H.getPatch();
		dualVerticalHUD.action(MoveTo.$(dualVerticalHUD.x, Config.scale(marketAndVHUDContainer.getCells().size()*69), Config.HUD_HIDE_DURATION));
		dualVerticalHUD.setHidden(false);
		// With social on, the HUD container is shifted left by market height + menu height +
		// scale(65), to clear room for the opened menu.
		if( Config.SOCIAL_ENABLED )
			KiwiGame.uiStage.leftShiftHudContainer( marketButton.height + dualVerticalHUD.height + Config.scale(65) );
	}
	
	/**
	 * Creates the social widget lazily on first request and reuses it afterwards.
	 */
	public SocialWidget getSocialWidget()
	{
		if(socialWidget == null)
		{
			socialWidget = new SocialWidget();
		}
		return socialWidget;
	}

	/**
	 * Most buttons that open a full screen or popup call slideDown first, so the HUD and its menu
	 * are put away.
	 */
	@Override
	public void click(WidgetId widgetId) 
	{
		switch(widgetId)
		{
			case HUD_SWITCH_LOCATION_BUTTON:
				KiwiGame.deviceApp.switchLocation(GameLocation.DEFAULT);
				break;
				
			case HUD_VERTICAL_TOGGLE_BUTTON:
				toggleVerticalHUD();
				break;
			case HUD_MARKET_BUTTON:
				
				slideDown();
				KiwiGame.gameStage.stopInventoryMode();
				KiwiGame.uiStage.market.activate();
				break;
			case HUD_EDIT_BUTTON:
				KiwiGame.gameStage.startEditMode();
				break;
			case HUD_STORAGE_BUTTON:
				slideDown();
				KiwiGame.uiStage.initializeInventoryCombined(true);
				break;
			case HUD_SOCIAL_BUTTON:
				if(Config.SOCIAL_ENABLED)
				{
					// The social screen opens only at or above the minimum XP level and when one
					// of the two social quests is active, or when a KIWI profile exists while at
					// the default location; otherwise the FACEBOOK connect widget is shown
					// instead.
					if(User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL && 
							(KiwiGame.uiStage.questQueueUI.isQuestActive("GUE_SOCIAL_GQ1")
									|| KiwiGame.uiStage.questQueueUI.isQuestActive("GUE_SOCIAL_GQ2")
									|| (User.socialProfiles.get(SocialNetworkName.KIWI) != null && Config.CURRENT_LOCATION == GameLocation.DEFAULT)))
					{
						getSocialWidget().isFromActiveModHud = true;
						getSocialWidget().activate();
					}
					else
					{
						SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
					}
				}
				else
				{
					slideDown();
					SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
				}
				
				break;
			case HUD_SETTINGS_BUTTON:
				slideDown();
				PopUpCallOuts.showSettings();
				break;
			case HUD_BOOST_BUTTON:
				slideDown();
				PopupGroup.addPopUp(new GameStatsPopup());
				break;
			case HUD_DAILY_BONUS_BUTTON:
				slideDown();
				
				PopupGroup.addPopUp(new DailyBonusPopUp(null));
				break;	
			// All four counters open the market on the resource shop for the clicked id, without
			// sliding the HUD down.
			case SILVER_BUTTON:
			case GOLD_BUTTON:
			case CHEER_BUTTON:
			case AXE_BUTTON:
				KiwiGame.uiStage.market.activate();
				KiwiGame.uiStage.market.initResourceShop(widgetId);
				break;
			case HUD_RETURN_HOME_BUTTON:
				KiwiGame.deviceApp.returnHome();
				break;
			case HUD_NEIGHBOR_SOCIAL_BUTTON:
				slideDown();
				getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_FRIENDS);
				break;
			// Visits the first remaining neighbor; an empty list shows the all-visited popup
			// instead.
			case HUD_NEXT_NEIGHBOR_BUTTON:
				if(remainingNeighborsToVisit.size()>0)
					KiwiGame.deviceApp.visitNeighbour(remainingNeighborsToVisit.get(0));
				else	
					PopupGroup.addPopUp(new AllNeighborsVisitedPopUp());	
				break;
			default:
				break;
		}
	}

	@Override
	public void unfocus() 
	{
	}

	/**
	 * Refreshes the counters from the same location resources used at construction and happiness
	 * from the base HAPPINESS count, then lets the name plate redo its happiness image and XP bar.
	 */
	public void updateResources()
	{
		silverButton.setText(""+User.getResourceCount(DbResource.Resource.SILVER.getLocationResource()));
		goldButton.setText(""+User.getResourceCount(DbResource.Resource.GOLD.getLocationResource()));
		cheerButton.setText(""+User.getResourceCount(DbResource.Resource.CHEER.getLocationResource()));
		axeButton.setText(""+User.getResourceCount(DbResource.Resource.AXE.getLocationResource()));
		happinessLabel.setText(Integer.toString(User.getResourceCount(DbResource.Resource.HAPPINESS)));
		namePlate.updateHappinessImage();
		namePlate.updateXPProgressBar();
	}
	
	/**
	 * socialNotifications exists only when the social button was built (social enabled at the
	 * default location), so this must be called only in that case.
	 */
	public void updateSocialHud()
	{
		String s = (User.socialNotificationCount>9) ? "9+" : ""+User.socialNotificationCount;
		socialNotifications.setText(s);
	}
	
	@Override
	public void focus() 
	{
	}
	
	/**
	 * Maps a counter or XP id back to its base resource. Any other id returns null.
	 */
	public static DbResource.Resource getResource ( WidgetId id )
	{
		DbResource.Resource res = null;
		
		switch ( id )
		{
			case SILVER_BUTTON:
				res = DbResource.Resource.SILVER;
				break;
			case GOLD_BUTTON:
				res = DbResource.Resource.GOLD;
				break;
			case CHEER_BUTTON:
				res = DbResource.Resource.CHEER;
				break;
			case AXE_BUTTON:
				res = DbResource.Resource.AXE;
				break;
			case XP_BUTTON:
				res = DbResource.Resource.XP;
				break;
			default:
				break;
		}
		return res; 
	}
	
	/**
	 * Converts res to its base resource first, so a location-specific variant still finds its
	 * counter. XP and HAPPINESS both map to XP_BUTTON, since both are shown on the name plate;
	 * other resources return null.
	 */
	public static WidgetId getResourceButton( DbResource.Resource res )
	{
		res = Config.CURRENT_LOCATION.getBaseResource(res);
		WidgetId id = null;
		
		switch ( res )
		{
			case SILVER:
				id = WidgetId.SILVER_BUTTON;
				break;
			case GOLD:
				id = WidgetId.GOLD_BUTTON;
				break;
			case CHEER:
				id = WidgetId.CHEER_BUTTON;
				break;
			case AXE:
				id = WidgetId.AXE_BUTTON;
				break;
			case XP:
			case HAPPINESS:
				id = WidgetId.XP_BUTTON;
				break;
			default:
				break;
		}
		return id; 
	}
	
	/**
	 * Indexes follow the add order in initializeButtons. XP_BUTTON maps to cell 0 because the XP
	 * label lives in the name plate, and HUD_MARKET_BUTTON maps to the whole right column in cell
	 * 5. Any other id returns null.
	 */
	public Cell getCellByWidgetId( WidgetId id )
	{
		Cell cell = null;
		
		switch ( id )
		{
			case HUD_MARKET_BUTTON:
				cell = getCells().get(5);
				break;
			case SILVER_BUTTON:
				cell = getCells().get(1);
				break;
			case GOLD_BUTTON:
				cell = getCells().get(2);
				break;
			case CHEER_BUTTON:
				cell = getCells().get(3);
				break;
			case AXE_BUTTON:
				cell = getCells().get(4);
				break;
			case XP_BUTTON:
				cell = getCells().get(0);
				break;
			default:
				break;
		} 
		
		return cell;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		// Turns touch back on when a guided task group exists and has no forced task.
		if (visible && KiwiGame.uiStage.getGuidedTaskGroup() != null && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask())
		{
			touchable = true;
		}
		// During a slide, each button's stage-relative y (its y plus the menu's y) is tested.
		// While showing, it appears once above the market height; for example, 300 + (-200) = 100
		// > 70. While hiding, it vanishes once below the market height + scale(40). After
		// completed clears the flag, visibility stops changing.
		if(VERTICAL_HUD_MOVING)
		{
			for(int i=0;i<dualVerticalHudCells.size();i++)
			{
				Button b = (Button) dualVerticalHudCells.get(i).getWidget();
				if(VERTICAL_HUD_STATUS == VERTICAL_HUD_SHOWING)
				{
					if(b.y+ dualVerticalHUD.y > marketButton.height)
					{
						b.visible =  true;
					}
				}
				if(VERTICAL_HUD_STATUS == VERTICAL_HUD_HIDING)
				{
					if(b.y + dualVerticalHUD.y < marketButton.height +  Config.scale(40))
					{
						b.visible =  false;
					}
				}
			}
		}
	}
	

	@Override
	public void completed(Action action) {
		
		// Ends the slide, so draw stops toggling menu button visibility.
		VERTICAL_HUD_MOVING = false;
	}

	/**
	 * Inner class: it shares the outer skin and writes the outer xpButton and happinessLabel
	 * fields, so both are only valid after this plate is built.
	 */
	public class NamePlate extends VerticalContainer
	{
		public Label levelLabel;
		public Label nameLabel;
		private Group mainGroup;
		private Container happinessContainer;
		private Cell<Button> happinessButtonCell;
		private TextureAssetImage happinessImage;
		private ProgressBar progressBar;

		public NamePlate()
		{
			super(UiAsset.HUD_NAME_PLATE);
			addNamePlateAndStats();
		}
		public Label getLevelLabel()
		{
			return levelLabel;
		}
		
		/**
		 * neighborStat and neighborLevel are comma-separated. For stat "120,3400" and level
		 * "5,12", happiness shows 120, XP shows 3400 and the bar moves to 3400, and the level
		 * shows 12. Each string needs at least two fields.
		 */
		public void updateNeighborXPHappiness()
		{
			if (progressBar == null)
				return;
			String neighborstat[] = User.userDataWrapper.neighborStat.split(",");
			String neighborlevel[] = User.userDataWrapper.neighborLevel.split(",");
			progressBar.updateProgress(Float.parseFloat(neighborstat[1]));
			levelLabel.setText(""+neighborlevel[1]);
			xpButton.setText(""+neighborstat[1]);
			happinessLabel.setText(""+neighborstat[0]);
		}
		
		/**
		 * Skips everything while no progress bar exists; otherwise the bar, level and XP label all
		 * come from the player's XP.
		 */
		public void updateXPProgressBar()
		{
			if (progressBar == null)
				return;
			progressBar.updateProgress(User.getResourceCount(DbResource.Resource.XP));
			levelLabel.setText(""+User.getLevel(DbResource.Resource.XP));
			xpButton.setText(""+User.getResourceCount(DbResource.Resource.XP));
		}
		
		/**
		 * Resets the bar range from the current level's minimum to the next level's minimum. If
		 * either lookup throws, for example with no next level, the old range is kept and only a
		 * trace is logged.
		 */
		public void reInitializeXPProgressBar()
	 	{
			 try {
				 progressBar
						 .initialize(User.currentLevelMap.get(DbResource.Resource.XP).minQuantity, User.nextLevelMap.get(DbResource.Resource.XP).minQuantity);
			 } catch (Exception e) {
	 				e.printStackTrace();
	 				if(debug)Gdx.app.debug(getClass().getName(), "next level is null");
		 		}
	 	}
		
		/**
		 * Builds a fresh image only to read its region, and swaps the displayed region only when
		 * the two region references differ.
		 */
		public void updateHappinessImage()
		{
			TextureAssetImage newHappinessImage = getHappinessImage();
			if( newHappinessImage.getRegion() != happinessImage.getRegion() )
			{
				happinessImage.setRegion(newHappinessImage.getRegion());
			}
		}

		/**
		 * Compares the house count with the allowed maximum. With a maximum of 10, 11 houses gives
		 * HUD_HAPPINESS_S, 10 gives HUD_HAPPINESS_N, and 9 gives HUD_HAPPINESS_H.
		 */
		public TextureAssetImage getHappinessImage()
		{
			
			int maxHouseAllowed = User.getCurrentMaxHouseCount();
			TextureAssetImage happinessImage = User.houseCount > maxHouseAllowed ? 
					new TextureAssetImage(UiAsset.HUD_HAPPINESS_S.getAsset()) :
					 (User.houseCount == maxHouseAllowed ? 
					new TextureAssetImage(UiAsset.HUD_HAPPINESS_N.getAsset()) : 
						new TextureAssetImage(UiAsset.HUD_HAPPINESS_H.getAsset())); 
			return happinessImage;
		}

		/**
		 * Lays out the plate in three cells: happiness icon and count top-left, town name in the
		 * centre, and a free-positioned group bottom-left. The group holds the XP bar, the level
		 * badge and the XP label at fixed scaled coordinates.
		 */
		private void addNamePlateAndStats()
		{
			
			happinessContainer = new Container();
			happinessImage = getHappinessImage();
			happinessContainer.add(happinessImage).padLeft(Config.scale(3));
			ActiveModeHud.this.skin.useOrigFont = true;
			happinessLabel = new Label( Integer.toString(User.getResourceCount(DbResource.Resource.HAPPINESS)), ActiveModeHud.this.skin.getStyle(LabelStyleName.BOLD_12_WHITE.getName(), Label.LabelStyle.class));
			happinessButtonCell = happinessContainer.add(happinessLabel).padLeft(Config.scale(5)).padBottom(Config.scale(2));
			add(happinessContainer).expand().left().top().padLeft(Config.scale(20));
			
			Label.LabelStyle nameLabelStyle = ActiveModeHud.this.skin.getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class);
			nameLabel = new Label(User.getUserTownName() + UiText.KIWI_HOME.getText(), nameLabelStyle);
			add(nameLabel).expandX().center().top().padBottom(Config.scale(32));
			
			
			mainGroup = new Group();
			add( mainGroup).expand().left().bottom().padLeft(Config.scale(13)).padBottom(Config.scale(10));
			
			 // If the level maps cannot supply a range, the bar falls back to 0–1000 with the
			 // current XP, and it skips the extra top pad.
			 try {
				 progressBar = new ProgressBar(Config.A_HUD_PROGRESSBAR_WIDTH, UiAsset.PROGRESSBAR_HUD_VALUE, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT , User.currentLevelMap.get(DbResource.Resource.XP).minQuantity, User.nextLevelMap.get(DbResource.Resource.XP).minQuantity, User.getResourceCount(DbResource.Resource.XP) );
				 progressBar.addTopPad(Config.scale(3));
			 	} catch (Exception e) {
			 	 progressBar = new ProgressBar(Config.A_HUD_PROGRESSBAR_WIDTH, UiAsset.PROGRESSBAR_HUD_VALUE, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT , 0, 1000, User.getResourceCount(DbResource.Resource.XP) );
			 			
			 		}
			progressBar.y = Config.scale(26);
			progressBar.x = Config.scale(-2);
			mainGroup.addActor(progressBar);
			
			Container xpLevelContainer = new Container(UiAsset.HUD_XPLEVEL_BG); 
			ActiveModeHud.this.skin.useOrigFont = true;
			Label.LabelStyle levelLabelStyle = ActiveModeHud.this.skin.getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class);
			levelLabel = new Label("" + User.getLevel(DbResource.Resource.XP), levelLabelStyle);
			xpLevelContainer.add(levelLabel).padBottom(Config.scale(49)).padLeft(Config.scale(25)).center().expand(); 
			mainGroup.addActor(xpLevelContainer);
			
			ActiveModeHud.this.skin.useOrigFont = true;
			Label.LabelStyle xpLabelStyle = ActiveModeHud.this.skin.getStyle(LabelStyleName.BOLD_12_WHITE.getName(), Label.LabelStyle.class);
			xpButton = new Label("" + User.getResourceCount(DbResource.Resource.XP), xpLabelStyle, WidgetId.XP_BUTTON.getName());
		 	xpButton.x = Config.scale(45);
			xpButton.y = Config.scale(15);
			mainGroup.addActor(xpButton);
		}
		
		public void onVisitingNeighbor()
		{
			nameLabel.setText(KiwiGame.getVisitingNeighborUserName() + UiText.KIWI_HOME.getText());
			updateNeighborXPHappiness();
		}
		
		/**
		 * Restores the player's name and counters, then resets the XP bar range before filling it,
		 * since the bar may have shown a neighbor's value.
		 */
		public void onReturningHome()
		{
			nameLabel.setText(User.getUserTownName() + UiText.KIWI_HOME.getText());
			ActiveModeHud.this.updateResources();
			reInitializeXPProgressBar();
			updateXPProgressBar();
		}
	}
	
	
	
	
	/*====================================================TOWN VISIT STUFF*/
	
	
	public void onVisitingNeighbor()
	{
		// Builds the visit container on the first visit, then puts it in the right column's cell.
		// This only happens while that cell still holds marketAndVHUDContainer; the counters are
		// hidden and made untouchable.
		if( socialVisitContainer == null )
			initializeNeighborTown();
		
		Cell marketAndVHUDContainerCell = getCell(marketAndVHUDContainer);
		if( marketAndVHUDContainerCell != null )
		{
			marketAndVHUDContainerCell.setWidget(socialVisitContainer).padBottom(-7);
		}

		silverButton.visible = false;
		silverButton.touchable = false;
		goldButton.visible = false;
		goldButton.touchable = false;
		cheerButton.visible = false;
		cheerButton.touchable = false;
		axeButton.visible = false;
		axeButton.touchable = false;
		namePlate.visible = true;
		namePlate.onVisitingNeighbor();
	}
	
	/**
	 * Builds the visit buttons: next town, neighbor social, and return home. It also builds the
	 * harvest timer container, initially expiring 1000 after the current epoch time, but does not
	 * add it; checkAndActivateHarvestTimer does. Its x centres it on 1.2× the viewport width,
	 * minus 25: with viewport 800 and width 300, (960 − 300)/2 − 25 = 305.
	 */
	public void initializeNeighborTown()
	{
		socialVisitContainer = new VerticalContainer();
		socialVisitContainer.setListener(this);
		socialVisitContainer.addImageButton(UiAsset.NEIGHBOR_HUD_NEXT_TOWN, UiAsset.NEIGHBOR_HUD_NEXT_TOWN_H, WidgetId.HUD_NEXT_NEIGHBOR_BUTTON);
		socialVisitContainer.addImageButton(UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON, UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON_H, WidgetId.HUD_NEIGHBOR_SOCIAL_BUTTON);
		socialVisitContainer.addImageButton(UiAsset.MENU_SWITCH_LOCATION, UiAsset.MENU_SWITCH_LOCATION_H, WidgetId.HUD_RETURN_HOME_BUTTON);
		
		neighborTownTimerContainer = new VerticalContainer(UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER_BG);
		
		neighborTownTimerContainer.addLabel(UiText.NEIGHBOR_TOWN_HARVEST_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE)).center().expand();
		
		neighborTownHarvestTimer = new UiTimer(UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER, Utility.getCurrentEpochTime()+1000L, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_LIGHT_BROWN), 18, 5);
		neighborTownTimerContainer.add(neighborTownHarvestTimer).padTop(-10).bottom().padBottom(10);
		
		neighborTownTimerContainer.x = ((int)(Config.UI_VIEWPORT_WIDTH*1.2) - neighborTownTimerContainer.width)/2 - 25;
	}
	
	UiTimer neighborTownHarvestTimer;
	
	public static void disposeOnFinish()
	{
		// Clears the static neighbor list, which otherwise would outlive this HUD.
		remainingNeighborsToVisit = null;
	}
	
	/**
	 * Does nothing when there are no neighbor gift assets. Any gift whose next activity is not
	 * automatic means a harvest is available now, so the timer is removed. Otherwise the timer
	 * expires at server time plus the smallest remaining duration divided by 1000: 90000 and 45000
	 * give 45.
	 */
	public void checkAndActivateHarvestTimer()
	{
		boolean harvestActive = false;
		long nextHarvestTime = Long.MAX_VALUE;
		
		if(  !UserAssetRenderer.neighborGiftUserAssetList.isEmpty())
		{
			for(UserAsset userAsset: UserAssetRenderer.neighborGiftUserAssetList)
			{
				if(!userAsset.getNextActivity().isAuto())
				{
					harvestActive = true;
					break;
				}
				
				PlaceableActor item = userAsset.associatedActor;
				
				long remainingRegenerationTime = item.getRemainingActivityDuration()/1000;
				
				if( nextHarvestTime > remainingRegenerationTime )
					nextHarvestTime = remainingRegenerationTime;
			}
			
			if( harvestActive )
			{
				neighborTownTimerContainer.remove();
			}
			else
			{
				neighborTownHarvestTimer.setExpiryTime(Utility.getCurrentEpochTimeOnServer()+nextHarvestTime);
				addActor(neighborTownTimerContainer);
			}
		}
	}
	
	/**
	 * Requires that onVisitingNeighbor ran first: socialVisitContainer and
	 * neighborTownTimerContainer must exist, and the visit container must still occupy the right
	 * column's cell. Swaps the market column back, removes the timer, and re-enables the four
	 * counters.
	 */
	public void onReturningHome()
	{
		namePlate.onReturningHome();
		
		Cell marketAndVHUDContainerCell = getCell(socialVisitContainer);
		marketAndVHUDContainerCell.setWidget(marketAndVHUDContainer);
		marketAndVHUDContainerCell.padBottom(1);
		neighborTownTimerContainer.remove();
		
		silverButton.visible = true;
		silverButton.touchable = true;
		goldButton.visible = true;
		goldButton.touchable = true;
		cheerButton.visible = true;
		cheerButton.touchable = true;
		axeButton.visible = true;
		axeButton.touchable = true;
		namePlate.visible = true;
	}
}
