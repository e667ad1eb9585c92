/*
 * Shows a fullscreen sale popup. It lists helpers from the "boundhelpers" category that the player
 * does not already have as premium helpers and that have a positive alternate cost. The
 * constructor builds the title, close button, backdrop and resource bar first, then a horizontally
 * scrolling row of HelperAxeSaleItem tiles, then the two feather edges. The static check() method
 * uses the same fetchAvailableHelpers filter and level window as the popup. When server time falls
 * inside the sale window and at least one helper qualifies, it installs the HUD icon and schedules
 * this popup with its definition.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryCollectableItem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HelperAxeSalePopup extends PopUp implements IClickListener,ScrollTable {
    private static String  CATEGORY_ID     = "boundhelpers";
    public  static String  HELPER_AXE_SALE_POPUP_ID = "helper_axe_sale";
    public  Container      resourceBar     = null;

    private GameScrollPane<InventoryCollectableItem> helpersScrollPane;

    List<Asset> helpers                    = new ArrayList<Asset>();
    List<Asset> tempHelpers                = new ArrayList<Asset>();
    PopupDefinition popupDef;

    public HelperAxeSalePopup(PopupDefinition myDef) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.HELPER_AXE_SALE_POPUP);
        popupDef = myDef;
        initializePopup();
        // The feathers are placed at fixed scaled positions (x 28 and 771, y 32), flanking the
        // scroll window whose backdrop sits at y 33.
        addScrollEdge();
    }

    private void addScrollEdge() {
        Feather featherOnLeft = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.LEFT);
        featherOnLeft.x = Config.scale(28);
        featherOnLeft.y = Config.scale(32);
        addActor(featherOnLeft);

        Feather featherOnRight = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.RIGHT);
        featherOnRight.x = Config.scale(771);
        featherOnRight.y = Config.scale(32);
        addActor(featherOnRight);
    }

    private void initializePopup() {
        intializeBackground();
        initializeContents();
    }

    /**
     * Needs popupDef set beforehand, which is why the constructor assigns it before
     * initializePopup runs.
     */
    protected void intializeBackground() {
        initTitleAndCloseButton(popupDef.title, (int)height - Config.scale(83), (int)width, UiAsset.CLOSE_BUTTON_SQUARE, UiAsset.CLOSE_BUTTON_SQUARE_H, LabelStyleName.BOLD_52_WHITE, true);
        this.getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(12)).padRight(Config.scale(7));
        Container background = new Container(InsetSize.SHOP_SCROLL_WINDOW);
        // Centres the scroll-window backdrop horizontally; for a popup 800 wide and a backdrop 760
        // wide, x becomes 20.
        background.x = (width - background.width)/2 - Config.scale(0);
        background.y = Config.scale(33);
        addActor(background);

        // The first call creates the resource bar, because the field starts as null; later calls
        // only refresh it.
        createOrUpdateResourceBar();
    }

    private void initializeContents() {
        Table helpersTable = new Table();
        // The tile width is handed to the scroll pane, and the table is filled before the pane's
        // width and cell are configured.
        helpersScrollPane = new GameScrollPane<InventoryCollectableItem>(helpersTable, this,UiAsset.SHOP_ITEM_TILE.getWidth());
        initializeItemsTable(helpersTable);
        // The visible width is three and a half tiles less 35 scaled units, so a partly visible
        // tile hints that more can be scrolled; with a 200-wide tile and a scale of 1 this gives
        // 600 + 100 - 35 = 665.
        helpersScrollPane.width = UiAsset.SHOP_ITEM_TILE.getWidth()*3 + UiAsset.SHOP_ITEM_TILE.getWidth()/2 - Config.scale(35);
        Cell<GameScrollPane<Container>> scrollPaneCell = add(helpersScrollPane).bottom().padBottom(Config.scale(30));
        // Only vertical scrolling is disabled, so the row of tiles scrolls sideways.
        helpersScrollPane.setScrollingDisabled(false, true);
        scrollPaneCell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight());
        scrollPaneCell.prefWidth((int)helpersScrollPane.width).padLeft(Config.scale(0)).padRight(Config.scale(22));
        // 8 matches the table layout library's left-alignment flag, so a short row starts at the
        // left edge rather than being centred.
        helpersTable.align(8);
    }


    /**
     * Replaces the helpers field with a fresh filtered list and adds one tile per asset to the
     * given Table in list order. The small negative right padding pulls neighbouring tiles 2
     * scaled units closer together.
     */
    @Override
    public void initializeItemsTable(Object itemsTable) {
        int levelLow = 0;
        // The upper bound is the player's XP level plus the market visibility offset; with level
        // 10 and an offset of 2, assets up to level 12 are listed, and the lower bound of 0 admits
        // every lower level.
        int levelHigh = User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL;
        helpers = fetchAvailableHelpers(levelLow, levelHigh);
        Table helpersTable = (Table)itemsTable;
        for (Asset asset : helpers) {
            HelperAxeSaleItem item = new HelperAxeSaleItem(this, asset, true);
            helpersTable.add(item).padRight(Config.scale(-2));
        }
    }

    /**
     * Returns a new list each time; it is empty rather than null when nothing qualifies, so
     * callers can test its size.
     */
    private static List<Asset> fetchAvailableHelpers(int levelLow, int levelHigh) {
        List<Asset> tempHelpers = new ArrayList<Asset>();
        for(Asset asset : AssetHelper.getCategoryAssets(CATEGORY_ID, levelLow, levelHigh)) {
            // Assets for which Shop reports an existing premium helper are dropped before the cost
            // check.
            if(Shop.isPremiumHelperAlreadyExists(asset.id) == false) {
                if(isCostNonZero(asset.getAlternateCosts())) {
                    tempHelpers.add(asset);
                }
            }
        }
        return tempHelpers;
    }

    /**
     * Public so the bar can be refreshed after resources change while the popup stays open.
     */
    public void createOrUpdateResourceBar() {
        if(resourceBar == null) {
            resourceBar = new Container();
            Cell resourceBarCell = Shop.initResourceBar(this, resourceBar);
            resourceBarCell.bottom().padBottom(Config.scale(20));
        }else {
            Shop.updateResources(resourceBar);
        }
    }

    /**
     * Returns true at the first cost above zero; a null map, an empty map or a map whose values
     * are all zero or below gives false, so {A:0, B:5} is true and {A:0} is false.
     */
    private static boolean isCostNonZero(Map<IGameItem, Integer> altCostMap) {
        if (altCostMap != null) {
            for (IGameItem rc : altCostMap.keySet()) {
                int cost = altCostMap.get(rc);
                if(cost > 0 ) {
                    return true;
                }
            }
            return false;
        }else{
            return false;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON: {
                stash(true);
                break;
            }
        }
    }

    /**
     * Computes the same level window as initializeItemsTable, so the popup scheduled here lists
     * what this check found.
     */
    public static void check() {
        int levelLow = 0;
        int levelHigh = User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL;
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        // The start time is inclusive and the end time is exclusive; with start 100 and end 200,
        // time 100 qualifies and time 200 does not.
        if((GameParameter.helperAxeSaleStartTime <= currentTime) && (GameParameter.helperAxeSaleEndTime > currentTime)) {
            List<Asset> assets = fetchAvailableHelpers(levelLow,levelHigh);
            if((assets!=null) && (assets.size() > 0)) {
                // The icon returned by initializeHud is stored back in the stage's field.
                KiwiGame.uiStage.helperAxeSaleHudIcon = (HelperAxeSaleHUDIcon)KiwiGame.uiStage.initializeHud(KiwiGame.uiStage.helperAxeSaleHudIcon, HelperAxeSaleHUDIcon.class);
                ArrayList args = new ArrayList();
                PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class,HelperAxeSalePopup.HELPER_AXE_SALE_POPUP_ID);
                // The HUD icon has already been installed at this point, but the popup is
                // scheduled only when its definition exists; the definition is passed as the
                // single constructor argument.
                if (def != null) {
                    args.add(def);
                    PopupGroup.getInstance().schedulePopUp(HelperAxeSalePopup.class, args);
                }
            }
        }
    }
}
