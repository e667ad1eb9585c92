/*
 * Builds a sale popup that shows a row of shop plans and decides when to schedule it. The
 * constructor splits the definition's description on ';' into product ids in the static plans
 * list, and the nested scroll pane reads that list when populateResourcePlans builds it inside the
 * vertical container. The static check, run from the UI stage, compares server time with the last
 * showing stored in user prefs, sets up the sale HUD, and schedules the popup through PopupGroup
 * with the definition as its argument. Because plans and myDef are static, each new popup or check
 * replaces them for every other user of the class.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProgressiveSalePopUp extends PopUp implements IClickListener {

    public static String PROGRESSIVE_SALE_POPUP_ID = "progressive_sale";
    public Container resourceBar = null;
    /**
     * One pane per widget id; each construction puts a new pane under the same key, replacing the
     * previous one.
     */
    private static Map<WidgetId, FlickScrollPane> resourceScrollPanes = new HashMap<WidgetId, FlickScrollPane>();
    String bgImage;
    VerticalContainer mainContainer;
    /**
     * Static so that the static nested ResourceScrollPane can read it; the constructor must fill
     * it before the pane is built.
     */
    static ArrayList<String> plans;
    /**
     * Static cache written by getProgressiveSaleItemType and check; the constructor's parameter of
     * the same name shadows it, so construction never changes it.
     */
    private static PopupDefinition myDef;
    /**
     * Reset on every check while the sale is on, and null when no definition is found.
     */
    public static String SaleType;

    public ProgressiveSalePopUp(PopupDefinition myDef) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.PROGRESSIVE_SALE_POPUP);
        // The title sits a scaled 65 below the popup height, near the top of the background.
        initTitleAndCloseButton("Buy More Save More", (int) height - Config.scale(65), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_D, LabelStyleName.BOLD_40_CUSTOM_WHITE, false, new boolean[]{true});
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(28));

        bgImage = myDef.announcerImage;

        plans = new ArrayList<String>();
        String planStr = myDef.description;

        // plan product ids are separated by ';'
        if (planStr != null && !planStr.equals("")) {
            String str;
            int startIndex = 0;
            // Splits on ';' keeping empty pieces, e.g. "a;b" gives "a" and "b", while "a;" gives
            // "a" and an empty id.
            while (true) {
                int endIndex = planStr.indexOf(";", startIndex);
                if (endIndex == -1) {
                    str = planStr.substring(startIndex, planStr.length());
                } else {
                    str = planStr.substring(startIndex, endIndex);
                }
                plans.add(str);
                if (endIndex == -1) break;
                startIndex = endIndex + 1;
            }
        }
        // Offset by the same scaled 32 and 38 as the bottom feather, so both line up.
        mainContainer = new VerticalContainer(InsetSize.PROGRESSIVE_SALE_BG);
        mainContainer.x = Config.scale(32);
        mainContainer.y = Config.scale(38);
        addActor(mainContainer);
        // Has to run after the plans list is filled, since ResourceScrollPane reads it in its
        // constructor.
        populateResourcePlans(WidgetId.PROGRESSIVE_SALE_PLANS);

        // Added after the plan container, so scene2d draws it above the container; skipped when
        // the definition has no announcer image.
        if (bgImage != null && !bgImage.equals("")) {
            Image background = new TextureAssetImage(getBGImage());
            background.x = -Config.scale(30);
            background.y = -Config.scale(40);
            addActor(background);
        }

        //added Feather on the Bottom of the PopUp
        addBottomPatch();
    }


    private void addBottomPatch() {
        Feather bottomPatch = new Feather(Feather.FeatherSize.PROGRESSIVE_SALE_BG, Feather.FeatherDirection.BOTTOM);
        bottomPatch.x = Config.scale(32);
        bottomPatch.y = Config.scale(38);
        addActor(bottomPatch);
    }

    //method to get the Background image as per the path, with a default fallback image
    public GameAssetManager.TextureAsset getBGImage() {
        String imagePath = Config.PROGRESSIVE_SALE_POPUP + "/" + bgImage;
        // Takes the scaled 800 by 480 region from the origin of the texture.
        return GameAssetManager.TextureAsset.get(imagePath, Config.PROGRESSIVE_SALE_POPUP + "/valentine.png", 0, 0, Config.scale(800), Config.scale(480), false);
    }

    //method to display ShopPlanItem in  Scroll View in KIw appication
    private void populateResourcePlans(final WidgetId widgetId) {
        resourceScrollPanes.put(widgetId, new ResourceScrollPane(widgetId));
        FlickScrollPane resourceScrollPane = resourceScrollPanes.get(widgetId);
        Cell<FlickScrollPane> paneCell = mainContainer.add(resourceScrollPane).bottom().padBottom(Config.scale(0)).left().expand().padLeft(Config.scale(13));
        paneCell.prefHeight(InsetSize.RESOURCE_SCROLL_WINDOW.getHeight());
        // Three tile widths plus a scaled 20 margin, e.g. a 200-wide tile gives 620 at scale 1.
        paneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 2 + UiAsset.SHOP_ITEM_TILE.getWidth() * 3 / 3 + Config.scale(20));
        // With fewer than four plans scrolling and overscroll are both turned off; four or more
        // keep the pane scrollable.
        if (plans.size() < 4) {
            resourceScrollPane.setOverscroll(false);
            resourceScrollPane.setScrollingDisabled(true, true);
        }
    }

    //class to design the Design of Scroll View in KIwi Application
    private static class ResourceScrollPane extends FlickScrollPane {

        public ResourceScrollPane(WidgetId widgetId) {
            super(null, widgetId.getName());
            Table resourcePlans = new Container();
            // One-based position of each plan, handed to ShopPlanItem.
            int i = 1;
            for (String plan : plans) {
                resourcePlans.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, AssetHelper.getPlansWithProductId(plan), i, false)).padRight(Config.scale(7));
                i++;
            }
            setWidget(resourcePlans);
        }

        public boolean touchDown(float x, float y, int pointer) {
            // Ignores touches while the pane is not attached to a stage.
            if (stage == null) return false;
            return super.touchDown(x, y, pointer);
        }
    }

    //method to get the Bundle ItemType in KIwi Application
    public static String getProgressiveSaleItemType() {
        myDef = AssetHelper.getInstance(PopupDefinition.class, PROGRESSIVE_SALE_POPUP_ID);
        if (myDef == null) return null;
        String[] plans = myDef.description.split(";");
        // The first plan's name split on '_' picks the type: "sale_coins" gives "coins", a name
        // with no underscore is used whole, and three or more parts give the first part.
        String planRewards[] = AssetHelper.getPlansWithProductId(plans[0]).name.split("_");
        return planRewards.length == 2 ? planRewards[1] : planRewards[0];
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                // Closing stashes the popup rather than building a new one.
                stash(true);
                break;
        }
    }

    @Override
    public boolean whetherDisplay() {
        // Kept hidden while a forced guided task is running.
        return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
    }

    //UI Stage ACtor checking of the condition for schedule the PopUp
    public static void check() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if (SaleSystem.isProgressiveSaleOn()) {
            long lastProgressiveSaleTime = 0l;
            // Stored as a string; empty means never shown, so the last time stays 0 and the
            // elapsed check passes.
            String last_save_plan_time = IUserPrefs.PREVIOUS_PROGRESSIVE_SALE_POPUP_TIME.getPrefsValue("", "");
            if (!last_save_plan_time.equals("")) {
                lastProgressiveSaleTime = Long.parseLong(last_save_plan_time);
            }
            SaleType = ProgressiveSalePopUp.getProgressiveSaleItemType();
            // The HUD is set up on every check while the sale is on and its definition is found,
            // even when the popup is not due.
            if (SaleType != null) KiwiGame.uiStage.initializeProgressiveSaleHud(SaleType);
            // With a timer of 3600, a last time of 1000 and now 5000, the gap 4000 schedules the
            // popup; at 4600 the gap equals the timer and nothing happens.
            if (currentEpochTime - lastProgressiveSaleTime > GameParameter.saleProgressiveTimer) {
                // Normally already set by getProgressiveSaleItemType above; the lookup is repeated
                // only if it left the cache null.
                if (myDef == null) {
                    myDef = AssetHelper.getInstance(PopupDefinition.class, PROGRESSIVE_SALE_POPUP_ID);
                }
                if (myDef != null) {
                    ArrayList<Object> args = new ArrayList<Object>();
                    args.add(myDef);
                    PopupGroup.getInstance().schedulePopUp(ProgressiveSalePopUp.class, args);
                    // Saved only after scheduling, so a missing definition is retried on the next
                    // check.
                    IUserPrefs.PREVIOUS_PROGRESSIVE_SALE_POPUP_TIME.setPrefsValue("", "" + currentEpochTime);
                }
            }
        }
    }

    private void createOrUpdateResourceBar() {
        // The first call builds the bar through Shop.initResourceBar; later calls only refresh its
        // values.
        if (resourceBar == null) {
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar);
            resourceBar.padBottom(10);
        } else {
            Shop.updateResources(resourceBar);
        }
    }


}
