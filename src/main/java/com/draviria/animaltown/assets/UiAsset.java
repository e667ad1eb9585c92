/*
 * Holds the game's UI images as static UiAsset handles, each wrapping a
 * GameAssetManager.TextureAsset that is either a rectangle cut from an image file or a named
 * region of a texture pack. bootInitialize fills the few handles the loading screen draws, and
 * initialize later fills the rest, ending with loadLangSpecificAssets so locale-specific images
 * replace the defaults; a handle stays null until the method that assigns it has run, except
 * CMD_BG and OUTPUT_BG, which are built when the class is initialized. The file-based constructor
 * rewrites paths and rectangles for high-resolution builds, and the file and pack constructors
 * apply the UI texture filters. Separate lazily built NinePatch caches serve buttons, insets and
 * scroll feathers until the dispose methods clear them, and getAssetByName finds handles
 * reflectively by field name.
 */
package com.draviria.animaltown.assets;

import java.lang.reflect.Field;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ScratchFeatureConfig;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.NinePatchImage;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class UiAsset {

    /**
     * Cached nine-patch for the up state of the generic button. It is null until
     * getNinePatchButtonUp first runs, and null again after disposeNinePatchButtonImage, which
     * makes the next getter call build it anew.
     */
    private static NinePatch ninePatchButtonUp = null;
    /**
     * Cached pressed-state button nine-patch, filled by getNinePatchButtonDown and cleared
     * together with the other three button caches.
     */
    private static NinePatch ninePatchButtonDown = null;
    /**
     * Cached checked-state button nine-patch, filled by getNinePatchButtonChecked.
     */
    private static NinePatch ninePatchButtonChecked = null;
    /**
     * Cached hovered-state button nine-patch, filled by getNinePatchButtonHovered.
     */
    private static NinePatch ninePatchButtonHovered = null;
    /**
     * Cached inset nine-patch built from INSET_NINE_PATCH_IMAGE; cleared by
     * disposeNinePatchInsetImage together with the three feather caches below.
     */
    private static NinePatch ninePatchInset = null;
    /**
     * Cached side feather nine-patch; getNinePatchFeather returns this one object for both LEFT
     * and RIGHT, so both directions share a single instance.
     */
    private static NinePatch ninePatchScrollLeft = null;
    /**
     * Cached top feather nine-patch, built from INSET_NINE_PATCH_SCROLL_TOP_IMAGE on the first TOP
     * request.
     */
    private static NinePatch ninePatchScrollTop = null;
    /**
     * Cached bottom feather nine-patch, built from INSET_NINE_PATCH_SCROLL_BOTTOM_IMAGE on the
     * first BOTTOM request.
     */
    private static NinePatch ninePatchScrollBottom = null;

    /**
     * The texture handle every instance accessor reads. Each constructor sets it exactly once; it
     * can only be null when the public TextureAsset constructor is handed null, a case isLoaded
     * tolerates but getWidth, getHeight, getPatch and getTextureRegion dereference without
     * checking.
     */
    private GameAssetManager.TextureAsset asset;

    //Additional Assets for loading screen in boot
    public static UiAsset FADED_BG;
    /**
     * Loading-screen handles assigned by bootInitialize, so the loading screen can draw them
     * before initialize has built everything else; read earlier, each of these is still null.
     */
    public static UiAsset LOADING_PROGRESS_SCREEN;
    public static UiAsset LOADING_PROGRESSBAR_BG_VALUE;
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE;
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;

    /**
     * Jackpot images, each cut from a file under ui/jackpot by initialize. Of this group only
     * JACKPOT_HUD_ICON is additionally passed through setAsInDisposableAsset.
     */
    public static UiAsset JACKPOT_BG;
    public static UiAsset JACKPOT_TICKET_BG;
    public static UiAsset JACKPOT_TIMER;
    public static UiAsset GOLD_JACKPOT_INSET;
    public static UiAsset SILVER_JACKPOT_INSET;
    public static UiAsset CRYSTAL_JACKPOT_INSET;
    public static UiAsset BINOCULARS_JACKPOT_INSET;
    public static UiAsset JACKPOT_RUNNER_UP_GRID;
    public static UiAsset JACKPOT_HUD_ICON;
    public static UiAsset GOLD_JACKPOT_RUNNER_UP;
    public static UiAsset SILVER_JACKPOT_RUNNER_UP;
    public static UiAsset CRYSTAL_JACKPOT_RUNNER_UP;
    public static UiAsset BINOCULARS_JACKPOT_RUNNER_UP;
    public static UiAsset FIRST_JACKPOT;
    public static UiAsset FIRST_JACKPOT_BG;
    //Feature Button
    public static UiAsset GOLD_INSET_FEATURE;
    /**
     * Highlighted and pressed companions of GOLD_INSET_FEATURE; all three use a 123 by 41 region
     * at origin 0,0 of their own file.
     */
    public static UiAsset GOLD_INSET_FEATURE_H;
    public static UiAsset GOLD_INSET_FEATURE_D;
    /**
     * Binoculars feature inset states. The plain state uses a 120-wide region while the _H and _D
     * states use 123, all from the same _d file.
     */
    public static UiAsset BINOCULARS_INSET_FEATURE;
    public static UiAsset BINOCULARS_INSET_FEATURE_D;
    public static UiAsset BINOCULARS_INSET_FEATURE_H;
    /**
     * Generic brown button. Its size comes from Config.BUTTON_BASE_WIDTH and BUTTON_BASE_HEIGHT,
     * the same two values the nine-patch button getters scale, and initialize marks its asset
     * blocking when the device reports a first-time play.
     */
    public static UiAsset BUTTON_BASE;
    public static UiAsset BUTTON_BASE_D;
    public static UiAsset BUTTON_BASE_H;
    public static UiAsset BUTTON_BASE_GRAYOUT;
    /**
     * Medium-large generic button, a 288 by 52 region for each of its plain, _H and _D files.
     */
    public static UiAsset BUTTON_MEDIUM_LARGE;
    public static UiAsset BUTTON_MEDIUM_LARGE_H;
    public static UiAsset BUTTON_MEDIUM_LARGE_D;
    public static UiAsset BUTTON_GREYED_OUT;
    /**
     * Building-upgrade and contract buttons share an 80 by 70 region size, each from its own file
     * under ui/buttons.
     */
    public static UiAsset BUILDING_UPGRADE_BUTTON;
    public static UiAsset CANCEL_BUTTON;
    public static UiAsset CONTRACT_BUTTON;
    public static UiAsset PRICE_BUTTON;
    /**
     * Trade menu button. The plain and _D images use 178 by 158 regions while the _H images use
     * 160 by 140, so the highlighted state covers a smaller rectangle.
     */
    public static UiAsset TRADE_MENU;
    public static UiAsset TRADE_MENU_D;
    public static UiAsset TRADE_MENU_H;
    public static UiAsset TRADE_MENU_ALMOST_READY;
    /**
     * Glow behind the almost-ready trade button, a 192 by 170 region, larger than the 178 by 158
     * button it surrounds.
     */
    public static UiAsset TRADE_MENU_ALMOST_READY_GLOW;
    public static UiAsset TRADE_MENU_ALMOST_READY_D;
    public static UiAsset TRADE_MENU_ALMOST_READY_H;
    //video ads popup
    public static UiAsset TEXT_BG;
    /**
     * Play buttons of the video-ad popup, both 178 by 178, one file for the enabled state and one
     * for the disabled state.
     */
    public static UiAsset PLAY_BUTTON;
    public static UiAsset PLAY_BUTTON_DISABLED;
    /**
     * Scratch-ticket images whose paths are not literals: initialize reads them from
     * ScratchFeatureConfig, casting each value to String.
     */
    public static UiAsset TICKETS_BG;
    public static UiAsset TICKET_COST_BG;
    public static UiAsset TICKET_BACKGROUND;
    public static UiAsset FBO_BLACK_TEXTURE;
    public static UiAsset TICKET_COVER;
    /**
     * Assigned from enquiry_button.png with origin 106,106 and size 43 by 43, so it is a square
     * cut from inside that image rather than the whole file.
     */
    public static UiAsset FLIP_BUTTON;
    public static UiAsset ENQUIRY_BUTTON;
    /**
     * Curtain images of the video-ad popup: a 512 by 512 curtain and a 512 by 128 top piece.
     */
    public static UiAsset CURTAIN_FIRST;
    public static UiAsset CURTAIN_TOP_FIRST;
    //Generic Display
    public static UiAsset AMOUNT_DISPLAY_BOX;
    /**
     * Small close button set, each a 54 by 54 region; the _H state reads the same _d file as the
     * _D state.
     */
    public static UiAsset CLOSE_BUTTON_SMALL;
    public static UiAsset CLOSE_BUTTON_SMALL_H;
    public static UiAsset CLOSE_BUTTON_SMALL_D;
    /**
     * Red close button pair, 56 by 49, with a separate _h file for the highlighted state.
     */
    public static UiAsset CLOSE_BUTTON_RED_H;
    public static UiAsset CLOSE_BUTTON_RED;

    /**
     * Standard close button set at 68 by 63, plus a square variant at 66 by 66 whose highlighted
     * state reads the square _d file.
     */
    public static UiAsset CLOSE_BUTTON;
    public static UiAsset CLOSE_BUTTON_D;
    public static UiAsset CLOSE_BUTTON_H;
    public static UiAsset CLOSE_BUTTON_SQUARE_H;
    public static UiAsset CLOSE_BUTTON_SQUARE;
    /**
     * Full-screen backgrounds at 800 by 480, the same rectangle as the loading screen image;
     * initialize marks BACKGROUND_FULLSCREEN blocking but not the black one.
     */
    public static UiAsset BACKGROUND_FULLSCREEN;
    public static UiAsset BACKGROUND_FULLSCREEN_BLACK;
    /**
     * Popup backgrounds: large is 739 by 445 and marked blocking, medium is 536 by 378 and is not.
     */
    public static UiAsset BACKGROUND_LARGE;
    public static UiAsset BACKGROUND_MEDIUM;
    public static UiAsset BACKGROUND_REWARD;
    /**
     * Item-tile backgrounds at 507 by 80 and 425 by 68; the larger one is marked blocking and is
     * also shared as QUEST_TASKS_TILE_BG.
     */
    public static UiAsset BACKGROUND_TILE_ITEM;
    public static UiAsset BACKGROUND_TILE_ITEM_SMALL;
    public static UiAsset BACKGROUND_TRADE;
    public static UiAsset BACKGROUND_TRADE_TASK;
    public static UiAsset SMALL_POPUP_SCROLL_WINDOW;
    public static UiAsset NOT_ENOUGH_HAPPINESS_ANNOUNCER;
    public static UiAsset RATE_APP_ANNOUNCER;
    public static UiAsset RATE_APP_5STARS;
    public static UiAsset EVERYONE_IS_BUSY_ANNOUNCER;
    /**
     * Announcer character images; RATE_APP_ANNOUNCER and NEW_ANIMAL_CITIZEN_ANNOUNCER both use a
     * 178 by 404 region, from ui/announcers/maid.png and ui/citizen/maid.png respectively.
     */
    public static UiAsset ANNOUNCER_ROWAN_SMALL;
    public static UiAsset NEW_ANIMAL_CITIZEN_ANNOUNCER;
    public static UiAsset ANIMAL_FAMILY_BACKGROUND_BLUE_TILE;
    public static UiAsset NEW_ANIMAL_FAMILY_ANNOUNCER;
    public static UiAsset NEW_FAMILY_ANNOUNCEMENT_BG;
    /**
     * Portal map images. The map background is 942 by 375; the destination cards are 235 wide,
     * with the canyon at 139 high and the snow, dorado and eldorando cards at 145, while the
     * coming-soon card is 163 by 99.
     */
    public static UiAsset PORTAL_BG;
    public static UiAsset PORTAL_DORADO;
    public static UiAsset PORTAL_SNOW;
    public static UiAsset PORTAL_CANYON;
    public static UiAsset PORTAL_COMING_SOON;
    public static UiAsset PORTAL_ELDORANDO;
    public static UiAsset BOAT_WINDOW_BACKGROUND;
    public static UiAsset MINE_WINDOW_BACKGROUND;
    /**
     * Generator tiles, locked and unlocked, both 210 by 293, the same size as SPECIAL_ITEM_TILE.
     */
    public static UiAsset GENERATOR_ITEM_TILE;
    public static UiAsset GENERATOR_ITEM_TILE_LOCKED;
    public static UiAsset FLARE;
    public static UiAsset COMPLETE_STAMP;
    /**
     * Gold icons: GOLD_SMALL is 32 square, GOLD_MID reads gold_small40.png at 40 by 32, and
     * GOLD_LARGE is 64 square.
     */
    public static UiAsset GOLD_SMALL;
    public static UiAsset GOLD_MID;
    public static UiAsset GOLD_LARGE;
    public static UiAsset GOLD_ICON_SINGLE_BAR;
    /**
     * Gold and silver cost displays under ui/common; the gold ones are 149 by 40, the silver ones
     * 147 by 38, and COST_DISPLAY_GOLD_H reads the same _d file as COST_DISPLAY_GOLD_D.
     */
    public static UiAsset COST_DISPLAY_GOLD_SMALL;
    public static UiAsset COST_DISPLAY_GOLD;
    public static UiAsset COST_DISPLAY_GOLD_D;
    public static UiAsset COST_DISPLAY_GOLD_H;
    public static UiAsset COST_DISPLAY_SILVER;
    public static UiAsset COST_DISPLAY_SILVER_D;
    public static UiAsset PRICE_BG;
    /**
     * initialize assigns this field twice from wardrobe_display.png, first at 180 by 50 and then
     * at 180 by 48; the second instance is the one left in the field.
     */
    public static UiAsset OUTFIT_BUTTON;
    public static UiAsset ISLAND_DOLLAR_COST_DISPLAY;
    public static UiAsset MOVIE_STUB_COST_DISPLAY;
    public static UiAsset OUTFIT_CURR_BUTTON;
    public static UiAsset OUTFIT_CURR_BUTTON_H;
    /**
     * OUTFIT_CURR_BUTTON is 180 by 48 while its _H state reads a separate _h file at 120 by 48.
     */
    public static UiAsset OUTFIT_CURRENCY;
    public static UiAsset BRIGHTWOOD_BUCKS;
    /**
     * Inset and feather images that the nine-patch getters read. initialize creates them and marks
     * each blocking, so getNinePatchInset and getNinePatchFeather must not run before initialize.
     */
    public static UiAsset INSET_NINE_PATCH_IMAGE;
    public static UiAsset INSET_NINE_PATCH_SCROLL_LEFT_IMAGE;
    public static UiAsset INSET_NINE_PATCH_SCROLL_TOP_IMAGE;
    public static UiAsset INSET_NINE_PATCH_SCROLL_BOTTOM_IMAGE;


    /**
     * Boost progress bar pieces: a 150 by 36 background and left, right and center pieces 31 high
     * and 36, 24 and 18 wide.
     */
    public static UiAsset BOOST_PROGESSBAR_BG;
    public static UiAsset BOOST_PROGESSBAR_LEFT;
    public static UiAsset BOOST_PROGESSBAR_RIGHT;
    public static UiAsset BOOST_PROGESSBAR_CENTER;

    //context menu
    public static UiAsset CONTEXT_MENU_BG_2;
    /**
     * Context-menu backgrounds are regions e-bg-medium and e-bg-large of the e-hud pack rather
     * than standalone files, so their size comes from the pack, not from numbers here.
     */
    public static UiAsset CONTEXT_MENU_BG_3;

    /**
     * Shop cost and happiness icons, regions of the category_shop pack.
     */
    public static UiAsset SHOP_COIN_COST;
    public static UiAsset SHOP_GOLD_COST;
    public static UiAsset SHOP_AXE_COST;
    public static UiAsset SHOP_HAPPINESS_SMALL;
    public static UiAsset SHOP_ITEM_TILE_LOCKED;
    /**
     * Heads-up display pieces, regions of the a-hud pack except MENU_SWITCH_LOCATION and its _H
     * state, which are 75 by 68 files under ui/hud.
     */
    public static UiAsset HUD_NAME_PLATE;
    public static UiAsset HUD_SHOP_BUTTON;
    public static UiAsset HUD_SHOP_BUTTON_H;
    public static UiAsset HUD_MENU_OPEN_BUTTON;
    public static UiAsset HUD_MENU_OPEN_BUTTON_H;
    public static UiAsset HUD_MENU_CLOSE_BUTTON;
    public static UiAsset HUD_MENU_CLOSE_BUTTON_H;
    /**
     * Happiness plates: S, N and H map to the pack regions a-happyPlate-low, a-happyPlate-medium
     * and a-happyPlate-high.
     */
    public static UiAsset HUD_HAPPINESS_S;
    public static UiAsset HUD_HAPPINESS_N;
    public static UiAsset HUD_HAPPINESS_H;
    public static UiAsset HUD_XPLEVEL_BG;
    public static UiAsset PROGRESSBAR_HUD_BACKGROUND;
    /**
     * Experience meter fill pieces from the a-hud pack: the center piece is region C, the rounded
     * ends are L and R.
     */
    public static UiAsset PROGRESSBAR_HUD_VALUE;
    public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_LEFT;
    public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_RIGHT;
    public static UiAsset MENU_STORAGE_DATA;
    public static UiAsset MENU_STORAGE_DATA_H;
    public static UiAsset MENU_EDIT_DATA;
    public static UiAsset MENU_EDIT_DATA_H;
    public static UiAsset MENU_SOCIAL_DATA;
    public static UiAsset MENU_SOCIAL_DATA_H;
    public static UiAsset MENU_SWITCH_LOCATION;
    public static UiAsset MENU_SWITCH_LOCATION_H;
    public static UiAsset MENU_SETTINGS_DATA;
    public static UiAsset MENU_SETTINGS_DATA_H;
    /**
     * Daily bonus and boost menu buttons, each with plain, -h and -d regions of the a-hud pack.
     */
    public static UiAsset MENU_DAILY_BONUS_BUTTON;
    public static UiAsset MENU_DAILY_BONUS_BUTTON_H;
    public static UiAsset MENU_DAILY_BONUS_BUTTON_D;
    public static UiAsset MENU_BOOST_BUTTON;
    public static UiAsset MENU_BOOST_BUTTON_H;
    public static UiAsset MENU_BOOST_BUTTON_D;
    /**
     * Edit-mode buttons from the e-hud pack; the pressed and highlighted states add -d and -h to
     * the region name, the same suffixes UiAssetType.getFileName produces.
     */
    public static UiAsset EDIT_CANCEL_BUTTON;
    public static UiAsset EDIT_CANCEL_BUTTON_D;
    public static UiAsset EDIT_CANCEL_BUTTON_H;
    public static UiAsset EDIT_CONFIRM_BUTTON;
    public static UiAsset EDIT_CONFIRM_BUTTON_D;
    public static UiAsset EDIT_CONFIRM_BUTTON_H;
    public static UiAsset EDIT_FLIP_BUTTON;
    public static UiAsset EDIT_FLIP_BUTTON_D;
    public static UiAsset EDIT_FLIP_BUTTON_H;
    /**
     * The done button has only plain and -h regions, with no pressed state.
     */
    public static UiAsset EDIT_DONE_BUTTON;
    public static UiAsset EDIT_DONE_BUTTON_H;
    public static UiAsset EDIT_SELL_BUTTON;
    public static UiAsset EDIT_SELL_BUTTON_D;
    public static UiAsset EDIT_SELL_BUTTON_H;
    /**
     * Storage buttons use the region names editmodestorage, editmodestorage-h and
     * editmodestorage-d rather than the e- prefix of their neighbours.
     */
    public static UiAsset EDIT_STORE_BUTTON;
    public static UiAsset EDIT_STORE_BUTTON_D;
    public static UiAsset EDIT_STORE_BUTTON_H;
    /**
     * Activity progress bar pieces from the progressbar pack, built with the fluidStage flag set;
     * the right end reads the region named progressvalue-curved.
     */
    public static UiAsset PROGRESSBAR_ACTIVITY_VALUE;
    public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
    public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
    /**
     * Same file and 82 by 77 region as GUIDED_TASK_DIRECTED_POINTER, but initialize builds a
     * separate instance for each.
     */
    public static UiAsset QUEST_ARROW;

    public static UiAsset AXE_SLOT_CHEST;
    public static UiAsset AXE_SLOT_CHEST_PADDED;
    public static UiAsset SILVER_SLOT_CHEST;
    public static UiAsset SILVER_SLOT_CHEST_PADDED;
    public static UiAsset GOLD_SLOT_CHEST;
    public static UiAsset GOLD_SLOT_CHEST_PADDED;
    /**
     * Axe purchase button states, each a 247 by 45 region from its own file under ui/feature.
     */
    public static UiAsset AXE_BUY_BUTTON;
    public static UiAsset AXE_SPIN_BG;
    public static UiAsset AXE_SPIN_NOW_ICON;
    /**
     * Cheer cost buttons at 110 by 39 and small ones at 80 by 40, from files under ui/buttons.
     */
    public static UiAsset CHEER_BUTTON;
    public static UiAsset CHEER_BUTTON_D;
    public static UiAsset CHEER_SLOT_CHEST_PADDED;
    public static UiAsset CHEER_SLOT_CHEST;
    public static UiAsset CHEER_SMALL_BUTTON;
    public static UiAsset CHEER_SMALL_BUTTON_D;
    /**
     * Gold buttons at 110 by 39 and silver at 126 by 41, each with a _d pressed file.
     */
    public static UiAsset GOLD_BUTTON;
    public static UiAsset GOLD_BUTTON_D;
    public static UiAsset SILVER_BUTTON;
    public static UiAsset SILVER_BUTTON_D;
    public static UiAsset AXE_BUY_BUTTON_D;
    public static UiAsset SILVER_SPIN_BG;
    public static UiAsset SILVER_SPIN_NOW_ICON;
    public static UiAsset GOLD_SPIN_BG;
    public static UiAsset GOLD_SPIN_NOW_ICON;
    /**
     * Gold purchase button states, each a 247 by 33 region under ui/feature.
     */
    public static UiAsset GOLD_BUY_BUTTON;
    public static UiAsset GOLD_BUY_BUTTON_D;
    public static UiAsset GOLD_BUY_BUTTON_H;
    public static UiAsset AXE_IMAGE;
    /**
     * Trading popup images from ui/trading; initialize creates both of these twice with identical
     * arguments, and the later instances stay in the fields.
     */
    public static UiAsset GEMS_COLLECTION;
    public static UiAsset CRYSTAL_BUILDINGS;
    public static UiAsset AXE_BUY_BUTTON_H;
    /**
     * Large resource reward icons, each a 64 by 64 region under ui/resource_icons.
     */
    public static UiAsset GOLD_REWARD_ICON;
    public static UiAsset SILVER_REWARD_ICON;
    public static UiAsset CHEER_REWARD_ICON;
    public static UiAsset AXE_REWARD_ICON;
    /**
     * Axe refill option images grow in width, 60, 75 and 90, at a fixed height of 60; the cost
     * button reuses questtasks_skipbutton40.png at 100 by 50.
     */
    public static UiAsset AXE_REFILL_OPTION_ONE;
    public static UiAsset AXE_REFILL_OPTION_TWO;
    public static UiAsset AXE_REFILL_OPTION_THREE;
    public static UiAsset AXE_REFILL_COST_BUTTON;
    public static UiAsset CRAFT_TAB_LOCK;
    public static UiAsset CRAFT_LOCKED_TAB;
    public static UiAsset SPIN_BUTTON;
    public static UiAsset SPIN_BUTTON_H;
    public static UiAsset HELPERS_SAMP_OUTFITS;
    /**
     * Daily bonus reward tiles: the regular tile is 124 by 125, the last-day tile 158 by 144, and
     * the check mark 110 by 111.
     */
    public static UiAsset BONUS_PRIZE_BG;
    public static UiAsset BONUS_DAY10_PRIZE_BG;
    public static UiAsset BONUS_CHECK_MARK;
    public static UiAsset BONUS_POPUP_CHARACTER;
    public static UiAsset BONUS_POPUP_SPEECH_BUBBLE;
    /**
     * Daily bonus wheel and its overlay are both 300 by 300 so they line up, with a 60 by 113
     * pointer and 40 by 40 slot background.
     */
    public static UiAsset BONUS_SPIN_WHEEL;
    public static UiAsset BONUS_SPIN_WHEEL_OVERLAY;
    public static UiAsset BONUS_WHEEL_POINTER;
    public static UiAsset BONUS_SPIN_WHEEL_SLOT_BACKGROUND;
    public static UiAsset BONUS_VALUE_BG;
    public static UiAsset RESTART_BUTTON;
    public static UiAsset LANGUAGE_ROW_IMAGE;
    public static UiAsset LANGUAGE_ROW_CHECK_IMAGE;
    /**
     * Built from Config.GAME_ICON_PATH with a size from Config.scale(72.0).
     */
    public static UiAsset GAME_ICON;
    /**
     * Timer background from the progressbar pack, built with the fluidStage flag like the activity
     * bar pieces.
     */
    public static UiAsset TIMER_BG;
    /**
     * Move and sell item backgrounds both read itemtile_reward_large.png at 170 by 174, as
     * SPECIAL_ITEM_BG does, each as its own instance; SOCIAL_LOGIN_BG later shares the sell one.
     */
    public static UiAsset MOVE_ITEM_ITEMBG;
    public static UiAsset SELL_ITEM_ITEMBG;
    /**
     * Shop item tile region from the category_shop pack, passed through setAsInDisposableAsset
     * like its locked variant.
     */
    public static UiAsset SHOP_ITEM_TILE;
    /**
     * Taken from the resources_shop pack, then replaced by a 62 by 52 file when
     * loadLangSpecificAssets sees the Japanese locale.
     */
    public static UiAsset SHOP_GREAT_VALUE_ICON;
    public static UiAsset SHOP_RETURN_BUTTON;
    public static UiAsset SHOP_RETURN_BUTTON_H;
    /**
     * Resource shop tab states from the resources_shop pack, suffixed -d and -h.
     */
    public static UiAsset SHOP_TAB_RESOURES;
    public static UiAsset SHOP_TAB_RESOURES_D;
    public static UiAsset SHOP_TAB_RESOURES_H;
    public static UiAsset RESOURCE_BUY_BUTTON;
    /**
     * Inventory place and sell buttons from the inventory pack, each with -h and -d regions, plus
     * the empty-slot region.
     */
    public static UiAsset INVENTORY_PLACE_BUTTON;
    public static UiAsset INVENTORY_PLACE_BUTTON_H;
    public static UiAsset INVENTORY_PLACE_BUTTON_D;
    public static UiAsset INVENTORY_SELL_BUTTON;
    public static UiAsset INVENTORY_SELL_BUTTON_H;
    public static UiAsset INVENTORY_SELL_BUTTON_D;
    public static UiAsset INVENTORY_EMPTY_SLOT;
    /**
     * Level-up popup pieces, all regions of the leveluppopup pack.
     */
    public static UiAsset HAPPY_LEVEL_UP_CARSON;
    public static UiAsset HAPPY_LEVEL_UP_RUBY;
    public static UiAsset CUB_DIALOG_BOX;
    public static UiAsset PANDA_DIALOG_BOX;
    public static UiAsset PANDA;
    public static UiAsset HAPPY_LEVEL_UP_REWARDS_BG;
    public static UiAsset LEVEL_UP_UNLOCKED_BG;
    public static UiAsset LEVEL_UP_GLOW;
    public static UiAsset XP_LEVEL_UP_CUB;
    public static UiAsset HAPPY_ICONS;
    public static UiAsset DAILYBONUS_PROGRESS_SCREEN;
    /**
     * Daily bonus progress bar pieces under ui/bonus_popups: a 210 by 36 background and 30-high
     * fill pieces of 15, 12 and 11 width, plus a 17 by 3 meter bar.
     */
    public static UiAsset DAILYBONUS_PROGRESSBAR_BG_VALUE;
    public static UiAsset DAILYBONUS_PROGRESS_METER_BAR;
    public static UiAsset DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE;
    public static UiAsset DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
    public static UiAsset DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
    /**
     * News popup pieces: a 176 by 48 time counter, a 756 by 372 scroll window and a 775 by 256
     * title flare.
     */
    public static UiAsset NEWS_TIME_COUNTER;
    public static UiAsset NEWS_SCROLL_WINDOW;
    public static UiAsset NEWS_TITLE_FLARE;
    /**
     * Helper skin images read from the ui/BA Helper Skins folder, whose path contains spaces.
     */
    public static UiAsset ICON_COSTUME_HELPER;
    public static UiAsset ICON_LIMITED_TIME;
    public static UiAsset ICON_BA_BUCKS;
    public static UiAsset TITLE_HELPER;
    /**
     * Profile picture backgrounds, all 155 by 155, one file each for the M, F and default
     * variants.
     */
    public static UiAsset PROFILE_PIC_BACKGROUND_M ;
    public static UiAsset PROFILE_PIC_BACKGROUND_F ;
    public static UiAsset PROFILE_PIC_BACKGROUND_DEFAULT;
    public static UiAsset PROFILE_PIC_POPUP_BG;
    public static UiAsset PROFILE_PIC_AUNT;
    public static UiAsset PROFILE_PIC_BEAR;
    public static UiAsset PROFILE_PIC_WALLY;
    public static UiAsset PROFILE_PIC_PANDA;
    /**
     * Check mark for profile selection, a 50 by 48 region of select_check.png.
     */
    public static UiAsset PROFILE_SELECT_BUTTON;
    /**
     * Settings rows, buttons, tiles and logo as regions of the settings pack.
     */
    public static UiAsset SETTINGS_ROW;
    public static UiAsset SETTINGS_BUTTON_SMALL;
    public static UiAsset MORE_GAME_TILE;
    public static UiAsset SETTINGS_KIWI_LOGO;
    /**
     * Cross-promotion icons, each a 96 by 96 file under ui/settings.
     */
    public static UiAsset TALKING_SALLY_GAME_ICON;
    public static UiAsset MONSTER_CASTLE_ICON;

    /**
     * Skip button images of different sizes: the _H state is 84 by 63 and the plain one 72 by 36.
     */
    public static UiAsset QUEST_TASKS_SKIP_BG_H;
    public static UiAsset QUEST_TASKS_SKIP_BG;
    /**
     * Not a separate image: initialize points this at the BACKGROUND_TILE_ITEM instance.
     */
    public static UiAsset QUEST_TASKS_TILE_BG;
    public static UiAsset BB_REWARD;
    /**
     * Special item shop tile at 210 by 293, passed through setAsInDisposableAsset after creation.
     */
    public static UiAsset SPECIAL_ITEM_TILE;
    public static UiAsset LIMITED_TIME_ICON;
    public static UiAsset QUEST_TASKS_ITEM_ICON;
    public static UiAsset QUEST_TASKS_GO_BUTTON;
    /**
     * Not a separate image: initialize points this at the BACKGROUND_REWARD instance.
     */
    public static UiAsset QUEST_COMPLETE_REWARD_BG;
    public static UiAsset QUEST_COMPLETE_FLARE;
    public static UiAsset QUEST_COMPLETE_FLARE_PARTICLES;
    /**
     * Quest HUD button backgrounds, 86 by 78 for regular quests and 76 by 72 for the LE variant.
     */
    public static UiAsset QUEST_ICON_BG;
    public static UiAsset QUEST_ICON_LE_BG;

    /**
     * Quest list scroll buttons, both 62 by 32.
     */
    public static UiAsset QUEST_SCROLL_DOWN_BUTTON;
    public static UiAsset QUEST_SCROLL_UP_BUTTON;
    public static UiAsset QUEST_INTRO_DIALOQUE;
    public static UiAsset SPECIAL_ITEM_BG;
    public static UiAsset LIMITED_EDITION;
    /**
     * Resource-shop shortcut buttons, 245 by 184 each, with a _d pressed file.
     */
    public static UiAsset GO_TO_RESOURCES_SHOP_BUTTON;
    public static UiAsset GO_TO_RESOURCES_SHOP_BUTTON_D;
    /**
     * Not a separate image: initialize points this at the NEW_ANIMAL_CITIZEN_ANNOUNCER instance.
     */
    public static UiAsset ABANDON_TASK_ANNOUNCER;

    /**
     * Intro and outro images under ui/fue_intro_outro plus the wagontrail_en.png logo from
     * ui/common.
     */
    public static UiAsset FUE_INTRO_CHARACTERS;
    public static UiAsset WAGONTRAIL_LOGO;
    public static UiAsset FUE_OUTTRO_SAMPLE_TOWN;
    public static UiAsset FUE_OUTTRO_MARKET_ICON;
    public static UiAsset FUE_OUTTRO_CITIZEN_ICON;
    public static UiAsset FUE_OUTTRO_HAPPINESS_ICON;
    public static UiAsset FUE_OUTTRO_ANNOUNCER;

    /**
     * Speed-up popup timer pieces: a 200 by 32 background and a 32 by 32 icon.
     */
    public static UiAsset SPEEDUP_POPUP_TIMER_BG;
    public static UiAsset SPEEDUP_POPUP_TIMER_ICON;


    /**
     * Jam popup images: JAM_POPUP_ANNOUNCER reads a 139 by 410 region, the same file and region as
     * SOCIAL_ANNOUNCER_FULL, and the purchase option background is 423 by 92.
     */
    public static UiAsset JAM_BUNNY;
    public static UiAsset JAM_SHOP_ICON;
    public static UiAsset JAM_POPUP_ANNOUNCER;
    public static UiAsset JAM_POPUP_PURCHASE_OPTION_BACKGROUND;
    public static UiAsset JAM_POPUP_PURCHASE_OPTION_BACKGROUND_D;
    public static UiAsset JAM_POPUP_PURCHASE_OPTION_BACKGROUND_H;


    /**
     * Social screen images; the ones built from the social pack reach their states through -d and
     * -h region names, while the social buttons under ui/social use _d and _checked files.
     */
    public static UiAsset SOCIAL_ADD_BUTTON;
    public static UiAsset SOCIAL_ICON_INBOX;
    public static UiAsset SOCIAL_ICON_INBOX_D;
    public static UiAsset SOCIAL_ICON_INBOX_H;
    public static UiAsset SOCIAL_ICON_INVITE;
    public static UiAsset SOCIAL_ICON_INVITE_D;
    public static UiAsset SOCIAL_ICON_INVITE_H;
    public static UiAsset SOCIAL_ICON_GIFTS;
    public static UiAsset SOCIAL_ICON_GIFTS_D;
    public static UiAsset SOCIAL_ICON_GIFTS_H;
    public static UiAsset SOCIAL_ICON_FRIENDS;
    public static UiAsset SOCIAL_ICON_FRIENDS_H;
    public static UiAsset SOCIAL_ICON_FRIENDS_D;
    public static UiAsset SOCIAL_TILE_LOCK;
    public static UiAsset SOCIAL_TILE_BUTTON;
    public static UiAsset SOCIAL_TILE_BUTTON_H;
    public static UiAsset SOCIAL_TILE_BUTTON_D;
    /**
     * Two default neighbour images: a pack region named icon-neighbor-empty and a separate 128 by
     * 128 file profile_default.png.
     */
    public static UiAsset SOCIAL_NEIGHBOR_DEFAULT_IMAGE;
    public static UiAsset SOCIAL_SELECT_BUTTON;
    public static UiAsset SOCIAL_SELECT_BUTTON_H;
    public static UiAsset SOCIAL_SELECT_BUTTON_D;
    public static UiAsset SOCIAL_GIFT_BUTTON;
    public static UiAsset SOCIAL_GIFT_BUTTON_D;
    public static UiAsset SOCIAL_GIFT_CHECKED_BUTTON;
    public static UiAsset SOCIAL_GIFT_BANNER;
    public static UiAsset SOCIAL_SHOP_TAB_RESOURES;
    public static UiAsset SOCIAL_SHOP_TAB_RESOURES_D;
    public static UiAsset SOCIAL_SHOP_TAB_RESOURES_H;
    public static UiAsset SOCIAL_BACKGROUND_TILE_ITEM;
    public static UiAsset SOCIAL_VISIT_BUTTON;
    public static UiAsset SOCIAL_VISIT_BUTTON_D;
    public static UiAsset SOCIAL_INVITE_TILE;
    public static UiAsset SOCIAL_INVITE_TILE_SELECTED;
    public static UiAsset SOCIAL_INVITE_TILE_H;
    public static UiAsset SOCIAL_INVITE_LOCKED;
    /**
     * Not a separate image: initialize points this at the SELL_ITEM_ITEMBG instance.
     */
    public static UiAsset SOCIAL_LOGIN_BG;
    public static UiAsset SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2;
    /**
     * SOCIAL_ANNOUNCER reads a 139 by 240 region of
     * ui/announcers/notenoughresources_character.png, while SOCIAL_ANNOUNCER_FULL reads 139 by 410
     * from the ui/jampopup file of the same name.
     */
    public static UiAsset SOCIAL_ANNOUNCER;
    public static UiAsset SOCIAL_LOGIN_ANNOUNCER;
    /**
     * Not a separate image: initialize points this at the COMPLETE_STAMP instance.
     */
    public static UiAsset SOCIAL_SELECT_STAMP;
    public static UiAsset SOCIAL_REQUEST_SENT;
    public static UiAsset SOCIAL_GIFT_REQUESTS;
    public static UiAsset SOCIAL_NEIGHBOUR_REQUESTS;
    public static UiAsset SOCIAL_GIFTS_FOR_YOU;
    public static UiAsset SEARCH_TEXT_BUTTON;
    public static UiAsset SOCIAL_TILE_BUTTON_LONG;
    public static UiAsset SOCIAL_TILE_BUTTON_LONG_H;
    public static UiAsset SOCIAL_TILE_BUTTON_LONG_D;
    /**
     * Both long select states read ui/social/select.png at 55 by 51.
     */
    public static UiAsset SOCIAL_SELECT_BUTTON_LONG_H;
    public static UiAsset SOCIAL_SELECT_BUTTON_LONG;
    /**
     * All three states are built from the same social pack region name ask-friend-button.
     */
    public static UiAsset SOCIAL_ASK_FRIEND_BUTTON;
    public static UiAsset SOCIAL_ASK_FRIEND_BUTTON_D;
    public static UiAsset SOCIAL_ASK_FRIEND_BUTTON_H;
    public static UiAsset SOCIAL_KIWI_LOGO;
    public static UiAsset SOCIAL_KIWI_ICON;
    public static UiAsset SOCIAL_ANNOUNCER_FULL;
    public static UiAsset MANAGE_NEIGHBOUR_BUTTON;
    /**
     * Neighbour-visit HUD buttons, each 75 by 71 with a separate _h file.
     */
    public static UiAsset NEIGHBOR_HUD_NEXT_TOWN;
    public static UiAsset NEIGHBOR_HUD_NEXT_TOWN_H;
    public static UiAsset NEIGHBOR_HUD_SOCIAL_BUTTON;
    public static UiAsset NEIGHBOR_HUD_SOCIAL_BUTTON_H;
    public static UiAsset NEIGHBOR_TOWN_BANNER;
    public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER_BG;
    /**
     * Harvest timer pieces when visiting a town: a 249 by 72 background and a 208 by 35 timer bar.
     */
    public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER;
    public static UiAsset SOCIAL_NEW_HUD_BUTTON;
    public static UiAsset SOCIAL_NEW_HUD_BUTTON_H;

    /**
     * Sale tiles at 135 by 142 and 175 by 188, and a 174 by 69 banner read from ui/shop.
     */
    public static UiAsset SALE_ITEM_TILE;
    public static UiAsset SALE_ITEM_TILE_LARGE;
    public static UiAsset SALE_BANNER;
    public static UiAsset SALE_ICON;
    public static UiAsset HELPER_AXE_SALE_ICON;

    /**
     * Sale buy buttons, both 128 by 32.
     */
    public static UiAsset SALE_GOLD_BUY_BUTTON;
    public static UiAsset SALE_COIN_BUY_BUTTON;
    public static UiAsset RESOURCE_SALE_ANNOUNCER;
    public static UiAsset RESOURCE_INFO_TILE;
    public static UiAsset SALE_PRICE_TAG;
    /**
     * Treasure chest task icons: the base chest is 63 by 68, the per-resource chests 63 by 60, the
     * large one 90 by 83 and the locked one 64 by 66.
     */
    public static UiAsset SALE_TREASURE_CHEST;
    public static UiAsset SALE_TREASURE_CHEST_AXE;
    public static UiAsset SALE_TREASURE_CHEST_SILVER;
    public static UiAsset SALE_TREASURE_CHEST_GOLD;
    public static UiAsset SALE_TREASURE_CHEST_CHEER;
    public static UiAsset SALE_TREASURE_CHEST_MIXED;
    public static UiAsset SALE_TREASURE_CHEST_LARGE;
    public static UiAsset SALE_TREASURE_LOCKED_CHEST;
    public static UiAsset PROGRESSIVE_SALE_HUD_ICON;
    public static UiAsset BOGO_SALE_HUD_ICON;
    public static UiAsset BOGO_SELECTED_TILE;
    /**
     * Sale timers at 80 by 21 and a large 294 by 65.
     */
    public static UiAsset SALE_TIMER;
    public static UiAsset SALE_TIMER_LARGE;
    public static UiAsset SALE_CROSS_MARK;
    public static UiAsset SALE_CROSS_MARK2;
    public static UiAsset BUNDLE_QUEST_EXPIRY_ICON;
    public static UiAsset BUNDLE_EXPIRY_SHOP_BANNER;


    /**
     * Sale bubbles of growing size, 68, 77 and 86 wide; SALE_BUBBLE3 reads sale_bubble2.png, the
     * same file and 86 by 85 region as EXPLORATON_OVERLAY.
     */
    public static UiAsset SALE_BUBBLE1;
    public static UiAsset SALE_BUBBLE2;
    public static UiAsset SALE_BUBBLE3;

    /**
     * initialize assigns the HUD icon and items twice; the later calls run last, so the HUD icon
     * ends at 63 by 60 and the items at 165 by 126, while glow and plant get identical arguments
     * both times.
     */
    public static UiAsset GOLDEN_SEED_HUD_ICON;
    public static UiAsset GOLDEN_SEED_ITEMS;
    public static UiAsset GOLDEN_SEED_REWARD_GLOW;
    public static UiAsset GOLDEN_SEED_PLANT;
    /**
     * Guided task images; the narrative popup background is the only file-based handle in
     * initialize created with checkTransparent set to true.
     */
    public static UiAsset GUIDED_TASK_DIRECTED_POINTER;
    public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_BG;
    public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG;
    /**
     * initialize assigns this twice from the same file, first at 58 by 69 and then at 74 by 68;
     * the second instance is the one left in the field.
     */
    public static UiAsset SCRATCH_OFF_HUD_ICON;
    public static UiAsset LOST_CARGO_HUD_ICON;
    public static UiAsset LOST_CARGO_SALE_ITEMS;
    /**
     * Read from crops/crystal_gift_cargo_market.png at 150 by 250, outside the ui folder.
     */
    public static UiAsset LOST_CARGO_CRYSTAL;
    public static UiAsset LOST_CARGO_OPEN_IMAGE;


    /**
     * Voucher stacks: the numbered ones come from ui/le_popup, the plain one from
     * ui/helper_outfit_popup, all 128 by 128.
     */
    public static UiAsset VOUCHER_STACK;
    public static UiAsset VOUCHER_STACK1;
    public static UiAsset VOUCHER_STACK2;
    public static UiAsset VOUCHER_STACK3;
    public static UiAsset HELPER_OUTFIT_HUD_ICON;
    public static UiAsset MAX_PRIZE_ICON;
    /**
     * Unlike the other handles, these two are created in their field initializers, so they exist
     * as soon as the class is initialized, before bootInitialize, and the high-resolution check
     * runs at that moment.
     */
    public static UiAsset CMD_BG = new UiAsset("ui/qaconsole/cmdBackground.png", 0, 0, 450, 75);
    public static UiAsset OUTPUT_BG = new UiAsset("ui/qaconsole/outputBackground.png", 0, 0, 600, 256);

    public static UiAsset YOU_WON_ICON;

    public static UiAsset SLOT_REEL_BG;
    public static UiAsset SLOT_ANNOUNCER;
    public static UiAsset SLOT_BG;
    public static UiAsset SLOTS_PAYOUT_BG;

    public static UiAsset RAY_SPIN_BG;

    /**
     * Language name images: French and Portuguese are 256 by 64, Japanese and Korean 128 by 64.
     */
    public static UiAsset LANGUAGE_FRENCH;
    public static UiAsset LANGUAGE_JAPANESE;
    public static UiAsset LANGUAGE_KOREAN;
    public static UiAsset LANGUAGE_PORTUGUESE;

    public static UiAsset SPIN_WHEEL_SLOT_BACKGROUND;

    public static UiAsset EXPLORATON_OVERLAY;

    /**
     * Spin wheel screen: a 90 by 267 prize chart, a 90 by 32 dark row, a 360 by 360 wheel, a 60 by
     * 115 pointer and a 200 by 50 buy button.
     */
    public static UiAsset SPIN_WHEEL_PRIZE_CHART;
    public static UiAsset SPIN_WHEEL;
    public static UiAsset SPIN_WHEEL_PRIZE_DARK;
    public static UiAsset SPIN_WHEEL_BUY_BUTTON_MAIN;
    public static UiAsset SPIN_WHEEL_POINTER;


    /**
     * Button state as a file or region name suffix: HIGHLIGHTED adds -h, DEACTIVATED adds -d and
     * ACTIVATED leaves the name as given.
     */
    public enum UiAssetType {

        HIGHLIGHTED,
        DEACTIVATED,
        ACTIVATED;

        /**
         * Returns the name with the state's suffix appended: for "e-cancel", HIGHLIGHTED yields
         * "e-cancel-h", DEACTIVATED yields "e-cancel-d" and ACTIVATED returns "e-cancel"
         * unchanged; a null name yields "null-h" by string concatenation.
         */
        public String getFileName(String fileNmae) {
            // The default label is grouped with ACTIVATED so any state without its own case also
            // returns the name unchanged.
            switch (this) {
                case HIGHLIGHTED:
                    fileNmae += "-h";
                    break;
                case DEACTIVATED:
                    fileNmae += "-d";
                    break;
                case ACTIVATED:
                default:
                    break;
            }
            return fileNmae;
        }
    }

    /**
     * Creates only the handles the loading screen needs; call it before showing that screen, since
     * initialize, which builds everything else, runs later.
     */
    public static void bootInitialize(){
        // BOOT ASSETS INITIALIZE
        FADED_BG = new UiAsset("ui/bgFaded.png", 0, 0, 16, 16);

        // Loading bar pieces: a 213 by 27 background and fill pieces 23 high, a 2-wide center that
        // can be stretched and 41 and 17 wide curved ends.
        LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("ui/misc/LoadingScreenProgressBg.png", 0, 0, 213, 27);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("ui/misc/LoadingScreenProgressCenter.png", 0, 0, 2, 23);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("ui/misc/LoadingScreenProgressLeft.png", 0, 0, 41, 23);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("ui/misc/LoadingScreenProgressRight.png", 0, 0, 17, 23);

        // Loading screen image, 800 by 480.
        LOADING_PROGRESS_SCREEN = new UiAsset("ui/misc/LoadingScreen.png", 0, 0, 800, 480);

    }

    /**
     * Builds every remaining handle. Order matters: aliases are copied from handles created
     * earlier in this method, the first-play check near the end reads BUTTON_BASE, and
     * loadLangSpecificAssets runs last so its locale images overwrite the defaults. An exception
     * from any constructor stops the method and leaves later fields at their previous value.
     */
    public static void initialize() {
        //Deafult
        JACKPOT_TIMER = new UiAsset("ui/jackpot/timer_icon.png", 0, 0, 35, 49);
        JACKPOT_BG = new UiAsset("ui/jackpot/jackpot_inset.png", 0, 0, 133, 38);
        JACKPOT_TICKET_BG = new UiAsset("ui/jackpot/tickets_inset.png", 0, 0, 88, 38);
        GOLD_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_gold.png", 0, 0, 126, 100);
        BINOCULARS_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_binoculars.png", 0, 0, 126, 100);
        SILVER_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_silver.png", 0, 0, 126, 100);
        CRYSTAL_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_crystal.png", 0, 0, 126, 100);
        JACKPOT_RUNNER_UP_GRID = new UiAsset("ui/jackpot/runner_up_grid.png", 0, 0, 201, 39);
        JACKPOT_HUD_ICON = new UiAsset("ui/jackpot/jackpot_icon.png", 0, 0, 105, 70);
        // Reaches the TextureAsset through getAsset, which returns the same field the later .asset
        // calls use directly.
        JACKPOT_HUD_ICON.getAsset().setAsInDisposableAsset();
        GOLD_JACKPOT_RUNNER_UP = new UiAsset("ui/jackpot/runner_up_gold.png", 0, 0, 39, 32);
        BINOCULARS_JACKPOT_RUNNER_UP = new UiAsset("ui/jackpot/runner_up_binoculars.png", 0, 0, 39, 32);
        SILVER_JACKPOT_RUNNER_UP = new UiAsset("ui/jackpot/runner_up_silver.png", 0, 0, 39, 32);
        CRYSTAL_JACKPOT_RUNNER_UP = new UiAsset("ui/jackpot/runner_up_crystal.png", 0, 0, 39, 32);
        FIRST_JACKPOT = new UiAsset("ui/jackpot/jackpot.png", 0, 0, 168, 151);
        FIRST_JACKPOT_BG = new UiAsset("ui/jackpot/jackpot_bg.png", 0, 0, 167, 167);
        //Featured Button
        GOLD_INSET_FEATURE = new UiAsset("ui/buttons/gold_inset_feature.png", 0, 0, 123, 41);
        GOLD_INSET_FEATURE_H = new UiAsset("ui/buttons/gold_inset_feature_h.png", 0, 0, 123, 41);
        GOLD_INSET_FEATURE_D = new UiAsset("ui/buttons/gold_inset_feature_d.png", 0, 0, 123, 41);
        BINOCULARS_INSET_FEATURE = new UiAsset("ui/buttons/binoculars_inset_feature_d.png", 0, 0, 120, 41);
        BINOCULARS_INSET_FEATURE_H = new UiAsset("ui/buttons/binoculars_inset_feature_d.png", 0, 0, 123, 41);
        BINOCULARS_INSET_FEATURE_D = new UiAsset("ui/buttons/binoculars_inset_feature_d.png", 0, 0, 123, 41);
        // Unlike most handles, this size comes from Config rather than literals; the _H state
        // reads the same _d file as the _D state, and BUTTON_BASE_GRAYOUT reads the _h file.
        BUTTON_BASE = new UiAsset("ui/buttons/button_generic_brown.png", 0, 0, Config.BUTTON_BASE_WIDTH, Config.BUTTON_BASE_HEIGHT);
        BUTTON_BASE_D = new UiAsset("ui/buttons/button_generic_brown_d.png", 0, 0, Config.BUTTON_BASE_WIDTH, Config.BUTTON_BASE_HEIGHT);
        BUTTON_BASE_H = new UiAsset("ui/buttons/button_generic_brown_d.png", 0, 0, Config.BUTTON_BASE_WIDTH, Config.BUTTON_BASE_HEIGHT);
        BUTTON_BASE_GRAYOUT = new UiAsset("ui/buttons/button_generic_brown_h.png", 0, 0, Config.BUTTON_BASE_WIDTH, Config.BUTTON_BASE_HEIGHT);

        BUTTON_MEDIUM_LARGE = new UiAsset("ui/buttons/genericbuttonmediumlarge.png", 0, 0, 288, 52);
        BUTTON_MEDIUM_LARGE_H = new UiAsset("ui/buttons/genericbuttonmediumlarge_h.png", 0, 0, 288, 52);
        BUTTON_MEDIUM_LARGE_D = new UiAsset("ui/buttons/genericbuttonmediumlarge_d.png", 0, 0, 288, 52);
        BUILDING_UPGRADE_BUTTON = new UiAsset("ui/buttons/building_upgrade_button.png", 0, 0, 80, 70);
        CONTRACT_BUTTON = new UiAsset("ui/buttons/contract_button.png", 0, 0, 80, 70);
        PRICE_BUTTON = new UiAsset("ui/buttons/price_bg.png", 0, 0, 98, 23);
        TRADE_MENU = new UiAsset("ui/menu/btngemmenu.png", 0, 0, 178, 158);
        TRADE_MENU_D = new UiAsset("ui/menu/btngemmenu_d.png", 0, 0, 178, 158);
        TRADE_MENU_H = new UiAsset("ui/menu/btngemmenu_h.png", 0, 0, 160, 140);
        TRADE_MENU_ALMOST_READY = new UiAsset("ui/menu/btngemmenualmostready.png", 0, 0, 178, 158);
        TRADE_MENU_ALMOST_READY_D = new UiAsset("ui/menu/btngemmenualmostready_d.png", 0, 0, 178, 158);
        TRADE_MENU_ALMOST_READY_H = new UiAsset("ui/menu/btngemmenualmostready_h.png", 0, 0, 160, 140);
        TRADE_MENU_ALMOST_READY_GLOW = new UiAsset("ui/menu/gemmenualmostreadyglow.png", 0, 0, 192, 170);
        //video ads popup
        TEXT_BG = new UiAsset("ui/video_ads/text_bg.png", 0, 0, 332, 39);
        PLAY_BUTTON = new UiAsset("ui/video_ads/play_button.png", 0, 0, 178, 178);
        PLAY_BUTTON_DISABLED = new UiAsset("ui/video_ads/play_disabled.png", 0, 0, 178, 178);
        TICKET_COST_BG = new UiAsset("ui/video_ads/ticket_cost_bg.png", 0, 0, 127, 44);
        CURTAIN_FIRST = new UiAsset("ui/video_ads/curtain_first.png", 0, 0, 512, 512);
        CURTAIN_TOP_FIRST = new UiAsset("ui/video_ads/curtain_top_first.png", 0, 0, 512, 128);
        // With Config.HIGH_RESOLUTION on, the constructor multiplies all four numbers by
        // Config.RES_SCALE; with a scale of 2, for example, the region becomes origin 212,212 and
        // size 86 by 86 inside the high-resolution file.
        FLIP_BUTTON = new UiAsset("ui/buttons/enquiry_button.png", 106,106, 43, 43);
        //Generic Display
        BOOST_PROGESSBAR_BG = new UiAsset("ui/misc/BoostProgressBg.png", 0, 0, 150, 36);
        BOOST_PROGESSBAR_LEFT = new UiAsset("ui/misc/BoostProgressLeft.png", 0, 0, 36, 31);
        BOOST_PROGESSBAR_RIGHT = new UiAsset("ui/misc/BoostProgressRight.png", 0, 0,24, 31);
        BOOST_PROGESSBAR_CENTER = new UiAsset("ui/misc/BoostProgressCenter.png", 0, 0, 18, 31);

        CLOSE_BUTTON_D = new UiAsset("ui/buttons/closeButton_d.png", 0, 0, 68, 63);
        CLOSE_BUTTON_H = new UiAsset("ui/buttons/closeButton_d.png", 0, 0, 68, 63);
        CLOSE_BUTTON = new UiAsset("ui/buttons/closeButton.png", 0, 0, 68, 63);
        CLOSE_BUTTON_SQUARE_H = new UiAsset("ui/buttons/closeButton_square_d.png", 0, 0, 66, 66);
        CLOSE_BUTTON_SQUARE = new UiAsset("ui/buttons/closeButton_square.png", 0, 0, 66, 66);
        CLOSE_BUTTON_SMALL = new UiAsset("ui/buttons/shop_closeButtonSmall.png", 0, 0, 54, 54);
        CLOSE_BUTTON_SMALL_D = new UiAsset("ui/buttons/shop_closeButtonSmall_d.png", 0, 0, 54, 54);
        CLOSE_BUTTON_SMALL_H = new UiAsset("ui/buttons/shop_closeButtonSmall_d.png", 0, 0, 54, 54);
        CLOSE_BUTTON_RED = new UiAsset("ui/buttons/close_button_red.png", 0, 0, 56, 49);
        CLOSE_BUTTON_RED_H = new UiAsset("ui/buttons/close_button_red_h.png", 0, 0, 56, 49);

        BACKGROUND_FULLSCREEN = new UiAsset("ui/backgrounds/fullscreen_popup_bg.jpg", 0, 0, 800, 480);
        BACKGROUND_FULLSCREEN_BLACK = new UiAsset("ui/backgrounds/fullscreen_black.png", 0, 0, 800, 480);
        // Marked blocking directly after creation; the flag is set on this instance, so a later
        // reassignment of the field would need the call repeated.
        BACKGROUND_FULLSCREEN.asset.setAsBlockingAsset();
        INSET_NINE_PATCH_IMAGE = new UiAsset("ui/backgrounds/inset_9patch.png", 0, 0, 721, 371);
        INSET_NINE_PATCH_IMAGE.asset.setAsBlockingAsset();
        INSET_NINE_PATCH_SCROLL_LEFT_IMAGE = new UiAsset("ui/backgrounds/scroll_feather.png", 0, 0, 40, 371);
        INSET_NINE_PATCH_SCROLL_LEFT_IMAGE.asset.setAsBlockingAsset();
        INSET_NINE_PATCH_SCROLL_TOP_IMAGE = new UiAsset("ui/backgrounds/scroll_feather_top.png", 0, 0, 721, 25);
        INSET_NINE_PATCH_SCROLL_TOP_IMAGE.asset.setAsBlockingAsset();
        INSET_NINE_PATCH_SCROLL_BOTTOM_IMAGE = new UiAsset("ui/backgrounds/scroll_feather_bottom.png", 0, 0, 721, 25);
        INSET_NINE_PATCH_SCROLL_BOTTOM_IMAGE.asset.setAsBlockingAsset();

        BACKGROUND_MEDIUM = new UiAsset("ui/backgrounds/popupbg_mid.png", 0, 0, 536, 378);
        BACKGROUND_LARGE = new UiAsset("ui/backgrounds/popupbg_large.png", 0, 0, 739, 445);
        BACKGROUND_LARGE.asset.setAsBlockingAsset();
        BACKGROUND_REWARD = new UiAsset("ui/backgrounds/rewardbg.png", 0, 0, 128, 128);
        BACKGROUND_TILE_ITEM = new UiAsset("ui/backgrounds/itemtile.png", 0, 0, 507, 80);
        BACKGROUND_TILE_ITEM.asset.setAsBlockingAsset();
        BACKGROUND_TILE_ITEM_SMALL = new UiAsset("ui/backgrounds/itemtile_small.png", 0, 0, 425, 68);
        BACKGROUND_TRADE = new UiAsset("ui/backgrounds/bgtrading.png", 0, 0, 800, 480);

        SPEEDUP_POPUP_TIMER_BG = new UiAsset("ui/backgrounds/speedup_timer_bg.png", 0, 0, 200, 32);

        PORTAL_BG = new UiAsset("ui/portalpopup/mapbg.png", 0, 0, 942, 375);
        PORTAL_CANYON = new UiAsset("ui/portalpopup/hidden-canyon.png", 0, 0, 235, 139);
        PORTAL_SNOW = new UiAsset("ui/portalpopup/snowy-mtn.png", 0, 0, 235, 145);
        PORTAL_DORADO = new UiAsset("ui/portalpopup/el-dorado.png", 0, 0, 235, 145);
        PORTAL_COMING_SOON = new UiAsset("ui/portalpopup/comingsoon.png", 0, 0, 163, 99);
        PORTAL_ELDORANDO = new UiAsset("ui/portalpopup/eldorando.png", 0, 0, 235, 145);

        COMPLETE_STAMP = new UiAsset("ui/common/complete_stamp.png", 0, 0, 67, 62);
        GOLD_SMALL = new UiAsset("ui/common/gold_small.png", 0, 0, 32, 32);
        GOLD_MID = new UiAsset("ui/common/gold_small40.png", 0, 0, 40, 32);
        GOLD_LARGE = new UiAsset("ui/common/gold_large.png", 0, 0, 64, 64);
        GOLD_ICON_SINGLE_BAR = new UiAsset("ui/common/edit_goldValueIcon.png", 0, 0, 80, 62);
        COST_DISPLAY_GOLD_SMALL = new UiAsset("ui/common/displaygold.png", 0, 0, 101, 41);
        COST_DISPLAY_GOLD = new UiAsset("ui/common/shop_costdisplaygold.png", 0, 0, 149, 40);
        COST_DISPLAY_GOLD_D = new UiAsset("ui/common/shop_costdisplaygold_d.png", 0, 0, 149, 40);
        COST_DISPLAY_GOLD_H = new UiAsset("ui/common/shop_costdisplaygold_d.png", 0, 0, 149, 40);
        COST_DISPLAY_SILVER = new UiAsset("ui/common/shop_costdisplaysilver.png", 0, 0, 147, 38);
        COST_DISPLAY_SILVER_D = new UiAsset("ui/common/shop_costdisplaysilver_d.png", 0, 0, 147, 38);
        CHEER_BUTTON = new UiAsset("ui/buttons/shop_costdisplaycheer.png", 0, 0, 110, 39);
        CHEER_BUTTON_D = new UiAsset("ui/buttons/shop_costdisplaycheer_d.png", 0, 0, 110, 39);
        CHEER_SMALL_BUTTON = new UiAsset("ui/buttons/shop_costdisplaycheer_small.png", 0, 0, 80, 40);
        CHEER_SMALL_BUTTON_D = new UiAsset("ui/buttons/shop_costdisplaycheer_small_d.png", 0, 0, 80, 40);
        GOLD_BUTTON = new UiAsset("ui/buttons/shop_costdisplaygold.png", 0, 0, 110, 39);
        GOLD_BUTTON_D = new UiAsset("ui/buttons/shop_costdisplaygold_d.png", 0, 0, 110, 39);
        SILVER_BUTTON = new UiAsset("ui/buttons/shop_costdisplaysilver.png", 0, 0, 126, 41);
        SILVER_BUTTON_D = new UiAsset("ui/buttons/shop_costdisplaysilver_d.png", 0, 0, 126, 41);
        PRICE_BG = new UiAsset("ui/contract_popup/bgprice.png", 0, 0, 137, 32);
        OUTFIT_BUTTON = new UiAsset("ui/common/wardrobe_display.png", 0, 0, 180, 50);
        ISLAND_DOLLAR_COST_DISPLAY = new UiAsset("ui/common/shop_costislanddollar.png", 0, 0, 180, 40);
        MOVIE_STUB_COST_DISPLAY = new UiAsset("ui/common/shop_costmoviestub.png", 0, 0, 124, 43);
        // Second assignment of OUTFIT_BUTTON in this method; it replaces the 180 by 50 instance
        // with a 180 by 48 one.
        OUTFIT_BUTTON = new UiAsset("ui/common/wardrobe_display.png", 0, 0, 180, 48);
        OUTFIT_CURR_BUTTON = new UiAsset("ui/buttons/shop_costdisplaybb.png", 0, 0, 180, 48);
        OUTFIT_CURR_BUTTON_H = new UiAsset("ui/buttons/shop_costdisplaybb_h.png", 0, 0, 120, 48);
        FLARE = new UiAsset("ui/animation/flare.png", 0, 0, 512, 512);
        //context Menu tiles
        CONTEXT_MENU_BG_2 = new UiAsset("e-hud", "e-bg-medium");
        CONTEXT_MENU_BG_3 = new UiAsset("e-hud", "e-bg-large");
        EDIT_CANCEL_BUTTON = new UiAsset("e-hud", "e-cancel");
        EDIT_CANCEL_BUTTON_H = new UiAsset("e-hud", "e-cancel-h");
        EDIT_CANCEL_BUTTON_D = new UiAsset("e-hud", "e-cancel-d");
        EDIT_CONFIRM_BUTTON = new UiAsset("e-hud", "e-confirm");
        EDIT_CONFIRM_BUTTON_H = new UiAsset("e-hud", "e-confirm-h");
        EDIT_CONFIRM_BUTTON_D = new UiAsset("e-hud", "e-confirm-d");
        EDIT_FLIP_BUTTON = new UiAsset("e-hud", "e-flip");
        EDIT_FLIP_BUTTON_H = new UiAsset("e-hud", "e-flip-h");
        EDIT_FLIP_BUTTON_D = new UiAsset("e-hud", "e-flip-d");

        EDIT_DONE_BUTTON = new UiAsset("e-hud", "e-done");
        EDIT_DONE_BUTTON_H = new UiAsset("e-hud", "e-done-h");

        EDIT_SELL_BUTTON = new UiAsset("e-hud", "e-sell");
        EDIT_SELL_BUTTON_H = new UiAsset("e-hud", "e-sell-h");
        EDIT_SELL_BUTTON_D = new UiAsset("e-hud", "e-sell-d");

        EDIT_STORE_BUTTON = new UiAsset("e-hud", "editmodestorage");
        EDIT_STORE_BUTTON_H = new UiAsset("e-hud", "editmodestorage-h");
        EDIT_STORE_BUTTON_D = new UiAsset("e-hud", "editmodestorage-d");


        SHOP_COIN_COST = new UiAsset("category_shop", "shop-silverdisplay");
        SHOP_GOLD_COST = new UiAsset("category_shop", "shop-golddisplay");
        SHOP_AXE_COST = new UiAsset("category_shop", "shop-axedisplay");
        SHOP_HAPPINESS_SMALL = new UiAsset("category_shop", "shop-happiness-small");
        SHOP_ITEM_TILE = new UiAsset("category_shop", "shop-itemtile");
        // SHOP_ITEM_TILE and SHOP_ITEM_TILE_LOCKED are each passed through setAsInDisposableAsset
        // right after creation.
        SHOP_ITEM_TILE.asset.setAsInDisposableAsset();
        SHOP_ITEM_TILE_LOCKED = new UiAsset("category_shop", "shop-itemtilelocked");
        SHOP_ITEM_TILE_LOCKED.asset.setAsInDisposableAsset();
        SHOP_RETURN_BUTTON = new UiAsset("category_shop", "shop-returnbutton");
        SHOP_RETURN_BUTTON_H = new UiAsset("category_shop", "shop-returnbutton-h");

        MINE_WINDOW_BACKGROUND = new UiAsset("ui/exploration_mine/window_background.png", 0, 0, 749, 380);
        BOAT_WINDOW_BACKGROUND = new UiAsset("ui/exploration_boat/window_background.png", 0, 0, 749, 380);

        GENERATOR_ITEM_TILE = new UiAsset("ui/generators/generatoritemtile.png", 0, 0, 210, 293);
        GENERATOR_ITEM_TILE_LOCKED = new UiAsset("ui/generators/generatoritemtile_locked.png", 0, 0, 210, 293);

        SHOP_TAB_RESOURES = new UiAsset("resources_shop", "shop-tabresources");
        SHOP_TAB_RESOURES_D = new UiAsset("resources_shop", "shop-tabresources-d");
        SHOP_TAB_RESOURES_H = new UiAsset("resources_shop", "shop-tabresources-h");
        RESOURCE_BUY_BUTTON = new UiAsset("resources_shop", "shop-costdisplayresources");
        SHOP_GREAT_VALUE_ICON = new UiAsset("resources_shop", "shop-icongreatvalue");
        INVENTORY_PLACE_BUTTON = new UiAsset("inventory", "inventoryplacebutton");
        INVENTORY_PLACE_BUTTON_H = new UiAsset("inventory", "inventoryplacebutton-h");
        INVENTORY_PLACE_BUTTON_D = new UiAsset("inventory", "inventoryplacebutton-d");
        INVENTORY_SELL_BUTTON = new UiAsset("inventory", "inventorysellbutton");
        // Pack regions for the inventory sell button follow the same plain, -h and -d naming as
        // the place button.
        INVENTORY_SELL_BUTTON_H = new UiAsset("inventory", "inventorysellbutton-h");
        INVENTORY_SELL_BUTTON_D = new UiAsset("inventory", "inventorysellbutton-d");
        INVENTORY_EMPTY_SLOT = new UiAsset("inventory", "inventoryemptyslot");
        LIMITED_TIME_ICON = new UiAsset("ui/shop/limitedtimeicon.png", 0, 0, 40, 54);
        SPECIAL_ITEM_TILE = new UiAsset("ui/shop/shop_specialitemtile.png", 0, 0, 210, 293);
        SPECIAL_ITEM_TILE.asset.setAsInDisposableAsset();

        BB_REWARD = new UiAsset("ui/specialrewards/iconbabucks.png", 0, 0, 128, 128);
        // Daily bonus bar pieces read files named like the loading bar ones but from
        // ui/bonus_popups, with their own sizes.
        DAILYBONUS_PROGRESS_METER_BAR = new UiAsset("ui/bonus_popups/meter_barsingle.png", 0, 0, 17, 3);
        DAILYBONUS_PROGRESSBAR_BG_VALUE = new UiAsset("ui/bonus_popups/LoadingScreenProgressBg.png", 0, 0, 210, 36);
        DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("ui/bonus_popups/LoadingScreenProgressCenter.png", 0, 0, 15, 30);
        DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("ui/bonus_popups/LoadingScreenProgressLeft.png", 0, 0, 12, 30);
        DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("ui/bonus_popups/LoadingScreenProgressRight.png", 0, 0, 11, 30);


        SPECIAL_ITEM_BG = new UiAsset("ui/backgrounds/itemtile_reward_large.png", 0, 0, 170, 174);
        AMOUNT_DISPLAY_BOX = new UiAsset("ui/inventory/specialitemamount.png", 0, 0, 102, 29);

        HUD_NAME_PLATE = new UiAsset("a-hud", "a-namePlate");
        HUD_SHOP_BUTTON = new UiAsset("a-hud", "a-shopButton");
        HUD_SHOP_BUTTON_H = new UiAsset("a-hud", "a-shopButton-h");
        HUD_MENU_OPEN_BUTTON = new UiAsset("a-hud", "a-menuExpandButton");
        HUD_MENU_OPEN_BUTTON_H = new UiAsset("a-hud", "a-menuExpandButton-h");
        HUD_MENU_CLOSE_BUTTON = new UiAsset("a-hud", "a-menuCloseButton");
        HUD_MENU_CLOSE_BUTTON_H = new UiAsset("a-hud", "a-menuCloseButton-h");
        HUD_HAPPINESS_S = new UiAsset("a-hud", "a-happyPlate-low");
        HUD_HAPPINESS_N = new UiAsset("a-hud", "a-happyPlate-medium");
        HUD_HAPPINESS_H = new UiAsset("a-hud", "a-happyPlate-high");
        HUD_XPLEVEL_BG = new UiAsset("a-hud", "a-xpLevel-BG");
        PROGRESSBAR_HUD_VALUE = new UiAsset("a-hud", "a-xpLevelMeterProgress-C");
        PROGRESSBAR_HUD_VALUE_CURVED_LEFT = new UiAsset("a-hud", "a-xpLevelMeterProgress-L");
        PROGRESSBAR_HUD_VALUE_CURVED_RIGHT = new UiAsset("a-hud", "a-xpLevelMeterProgress-R");
        MENU_STORAGE_DATA = new UiAsset("a-hud", "a-menustorageButton");
        MENU_STORAGE_DATA_H = new UiAsset("a-hud", "a-menustorageButton-h");
        MENU_EDIT_DATA = new UiAsset("a-hud", "a-menueditButton");
        MENU_EDIT_DATA_H = new UiAsset("a-hud", "a-menueditButton-h");
        MENU_SOCIAL_DATA = new UiAsset("a-hud", "a-menusocialButton");
        MENU_SOCIAL_DATA_H = new UiAsset("a-hud", "a-menusocialButton-h");
        // File-based, unlike its a-hud neighbours, so this button is a 75 by 68 image from ui/hud.
        MENU_SWITCH_LOCATION = new UiAsset("ui/hud/defaultlocation.png",0, 0, 75, 68);
        MENU_SWITCH_LOCATION_H = new UiAsset("ui/hud/defaultlocation-h.png",0, 0, 75, 68);
        MENU_SETTINGS_DATA = new UiAsset("a-hud", "a-menusettingsButton");
        MENU_SETTINGS_DATA_H = new UiAsset("a-hud", "a-menusettingsButton-h");
        MENU_DAILY_BONUS_BUTTON = new UiAsset("a-hud", "a-dailybonusButton");
        MENU_DAILY_BONUS_BUTTON_H = new UiAsset("a-hud", "a-dailybonusButton-h");
        MENU_DAILY_BONUS_BUTTON_D = new UiAsset("a-hud", "a-dailybonusButton-d");
        MENU_BOOST_BUTTON = new UiAsset("a-hud", "a-boostButton");
        MENU_BOOST_BUTTON_H = new UiAsset("a-hud", "a-boostButton-h");
        MENU_BOOST_BUTTON_D = new UiAsset("a-hud", "a-boostButton-d");

        JAM_SHOP_ICON = new UiAsset("ui/jampopup/shopiconsmall.png", 0, 0, 76, 74);

        JAM_BUNNY = new UiAsset("ui/purchase_popups/BunnyHiFive.png", 0, 0, 128, 156);
        JAM_POPUP_ANNOUNCER = new UiAsset("ui/jampopup/notenoughresources_character.png", 0, 0, 139, 410);
        JAM_POPUP_PURCHASE_OPTION_BACKGROUND = new UiAsset("ui/jampopup/popupbutton_buyresource.png", 0, 0, 423, 92);

        HAPPY_LEVEL_UP_CARSON = new UiAsset("leveluppopup", "leveluphappy-carson");
        HAPPY_LEVEL_UP_RUBY = new UiAsset("leveluppopup", "leveluphappy-ruby");
        CUB_DIALOG_BOX = new UiAsset("leveluppopup", "warriorcubbubbleleveluphappy");
        PANDA_DIALOG_BOX = new UiAsset("leveluppopup", "playfulredpandabubbleleveluphappy");
        HAPPY_LEVEL_UP_REWARDS_BG = new UiAsset("leveluppopup", "levelup-rewardsbg");
        HAPPY_ICONS = new UiAsset("leveluppopup", "leveluphappy-happyicon");
        LEVEL_UP_UNLOCKED_BG = new UiAsset("leveluppopup", "levelup-itemunlockedbg");
        LEVEL_UP_GLOW = new UiAsset("leveluppopup", "levelUp-glow");

        BONUS_POPUP_CHARACTER = new UiAsset("ui/bonus_popups/dailybonus_cub.png", 0, 0, 188, 142);
        BONUS_POPUP_SPEECH_BUBBLE = new UiAsset("ui/bonus_popups/dailybonus_caption.png", 0, 0, 421, 71);
        BONUS_PRIZE_BG = new UiAsset("ui/bonus_popups/dailybonus_rewardbg.png", 0, 0, 124, 125);
        BONUS_DAY10_PRIZE_BG = new UiAsset("ui/bonus_popups/dailybonus_rewardbglast.png", 0, 0, 158, 144);
        BONUS_CHECK_MARK = new UiAsset("ui/bonus_popups/dailybonus_rewardbgcheck.png", 0, 0, 110, 111);

        BONUS_SPIN_WHEEL = new UiAsset("ui/bonus_popups/spin_wheel.png", 0, 0, 300, 300);
        BONUS_SPIN_WHEEL_OVERLAY = new UiAsset("ui/bonus_popups/spin_wheel_overlay.png", 0, 0, 300, 300);
        BONUS_WHEEL_POINTER = new UiAsset("ui/bonus_popups/wheel_pointer.png", 0, 0, 60, 113);
        BONUS_SPIN_WHEEL_SLOT_BACKGROUND = new UiAsset("ui/bonus_popups/spin_background.png", 0, 0, 40, 40);

        NEWS_TIME_COUNTER = new UiAsset("ui/news_popup/timeBg.png", 0, 0, 176, 48);
        NEWS_SCROLL_WINDOW = new UiAsset("ui/news_popup/dailyspecial_scrollwindow.png", 0, 0, 756, 372);
        NEWS_TITLE_FLARE = new UiAsset("ui/news_popup/dailyspecial_flaretitle.png", 0, 0, 775, 256);

        SETTINGS_ROW = new UiAsset("settings", "settings-row");
        SETTINGS_BUTTON_SMALL = new UiAsset("settings", "settings-buttonsmall");
        MORE_GAME_TILE = new UiAsset("settings", "moregames-gametile");
        SETTINGS_KIWI_LOGO = new UiAsset("settings", "about-logo");
        TALKING_SALLY_GAME_ICON = new UiAsset("ui/settings/settings_talkingSallyIcon.png", 0, 0, 96, 96);
        MONSTER_CASTLE_ICON = new UiAsset("ui/settings/mc_icon96.png", 0, 0, 96, 96);
        // The size comes from Config.scale(72.0); when HIGH_RESOLUTION is on, the constructor then
        // multiplies that result by Config.RES_SCALE as well.
        GAME_ICON =new UiAsset(Config.GAME_ICON_PATH,0,0,Config.scale(72.0),Config.scale(72.0));
        // The three-argument pack constructor passes true as fluidStage to PackedAsset.get, as do
        // the three activity bar pieces below.
        TIMER_BG = new UiAsset("progressbar", "game-timerBg",true);
        PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("progressbar", "progressvalue",true);
        PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("progressbar", "progressvalue-curvedleft", true);
        PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("progressbar", "progressvalue-curved" ,true);

        SELL_ITEM_ITEMBG = new UiAsset("ui/backgrounds/itemtile_reward_large.png", 0, 0, 170, 174);
        MOVE_ITEM_ITEMBG = new UiAsset("ui/backgrounds/itemtile_reward_large.png", 0, 0, 170, 174);

        // Re-creates FADED_BG with the same arguments bootInitialize used, replacing that instance
        // in the field.
        FADED_BG = new UiAsset("ui/bgFaded.png", 0, 0, 16, 16);
        QUEST_ICON_BG = new UiAsset("ui/quest/quest_icon/hud_questbutton.png", 0, 0, 86, 78);
        QUEST_ICON_LE_BG = new UiAsset("ui/quest/quest_icon/hud_LE_questbutton.png", 0, 0, 76, 72);
        QUEST_SCROLL_DOWN_BUTTON = new UiAsset("ui/quest/quest_icon/Questscroll_down.png", 0, 0, 62, 32);
        QUEST_SCROLL_UP_BUTTON = new UiAsset("ui/quest/quest_icon/Questscroll_up.png", 0, 0, 62, 32);
        QUEST_INTRO_DIALOQUE = new UiAsset("ui/quest/quest_intro/quest_introDialogue.png", 0, 0, 512, 354);
        // Copies the reference, so both fields name one object; it must stay below the creation of
        // BACKGROUND_TILE_ITEM, or the first call would copy null.
        QUEST_TASKS_TILE_BG = BACKGROUND_TILE_ITEM;
        QUEST_TASKS_SKIP_BG_H = new UiAsset("ui/quest/quest_tasks/questtasks_skipbutton_h.png", 0, 0, 84, 63);
        QUEST_TASKS_SKIP_BG = new UiAsset("ui/quest/quest_tasks/questtasks_skipbutton.png", 0, 0, 72, 36);
        QUEST_TASKS_GO_BUTTON = new UiAsset("ui/quest/quest_tasks/questtasks_iconbutton.png", 0, 0, 79, 60);
        // Shares the BACKGROUND_REWARD instance; it relies on that field having been assigned
        // earlier in this method.
        QUEST_COMPLETE_REWARD_BG = BACKGROUND_REWARD;
        QUEST_COMPLETE_FLARE = new UiAsset("ui/quest/quest_complete/questcomplete_flare.png", 0, 0, 512, 512);
        QUEST_COMPLETE_FLARE_PARTICLES = new UiAsset("ui/quest/quest_complete/questcomplete_flare_particles.png", 0, 0, 777, 474);
        QUEST_ARROW = new UiAsset("ui/guidedtasks/arrow.png", 0, 0, 82, 77);
        NEW_ANIMAL_CITIZEN_ANNOUNCER = new UiAsset("ui/citizen/maid.png", 0, 0, 178, 404);
        NEW_ANIMAL_FAMILY_ANNOUNCER = new UiAsset("ui/family/tyra.png", 0, 0, 149, 325);
        NEW_FAMILY_ANNOUNCEMENT_BG = new UiAsset("ui/family/newcitizen_scrollwindow.png", 0, 0, 450, 288);
        ANIMAL_FAMILY_BACKGROUND_BLUE_TILE = new UiAsset("ui/family/newcitizen_background.png", 0, 0, 360, 170);
        EVERYONE_IS_BUSY_ANNOUNCER = new UiAsset("ui/everyonebusy/maid_neutral.png", 0, 0, 159, 203);
        ANNOUNCER_ROWAN_SMALL = new UiAsset("ui/announcers/rowan_small.png", 0, 0, 184, 231);
        RATE_APP_ANNOUNCER = new UiAsset("ui/announcers/maid.png", 0, 0, 178, 404);
        RATE_APP_5STARS = new UiAsset("ui/rate_app/fivestars.png", 0, 0, 256, 49);
        NOT_ENOUGH_HAPPINESS_ANNOUNCER = new UiAsset("ui/not_enough_happiness_popup/notenoughhappiness_character.png", 0, 0, 162, 190);
        GO_TO_RESOURCES_SHOP_BUTTON = new UiAsset("ui/buttons/gotoresourcesshopbutton.png", 0, 0, 245, 184);
        GO_TO_RESOURCES_SHOP_BUTTON_D = new UiAsset("ui/buttons/gotoresourcesshopbutton_d.png", 0, 0, 245, 184);

        // Shares the instance created two dozen statements above for NEW_ANIMAL_CITIZEN_ANNOUNCER.
        ABANDON_TASK_ANNOUNCER = NEW_ANIMAL_CITIZEN_ANNOUNCER;

        SPEEDUP_POPUP_TIMER_ICON = new UiAsset("ui/speedup_popup/usecheer_timer.png", 0, 0, 32, 32);

        GUIDED_TASK_DIRECTED_POINTER = new UiAsset("ui/guidedtasks/arrow.png", 0, 0, 82, 77);
        // The trailing true selects the six-argument constructor with checkTransparent set.
        GUIDED_TASK_NARRATIVE_POPUP_BG = new UiAsset("ui/guidedtasks/narrative_popup_bg.png", 0, 0, 361, 155, true);
        GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG = new UiAsset("ui/guidedtasks/narrative_popup_text_bg.png", 0, 0, 231, 101);


        FUE_INTRO_CHARACTERS = new UiAsset("ui/fue_intro_outro/introcharacters.png", 0, 0, 231, 312);
        WAGONTRAIL_LOGO = new UiAsset("ui/common/wagontrail_en.png", 0, 0, 500, 166);
        FUE_OUTTRO_SAMPLE_TOWN = new UiAsset("ui/fue_intro_outro/sample_town.png", 0, 0, 476, 278);
        FUE_OUTTRO_MARKET_ICON = new UiAsset("ui/fue_intro_outro/10coins_market.png", 0, 0, 149, 147);
        FUE_OUTTRO_CITIZEN_ICON = new UiAsset("ui/fue_intro_outro/newcitizentaskicon.png", 0, 0, 62, 58);
        FUE_OUTTRO_HAPPINESS_ICON = new UiAsset("ui/fue_intro_outro/smileyfacetaskicon.png", 0, 0, 64, 58);
        FUE_OUTTRO_ANNOUNCER = new UiAsset("ui/fue_intro_outro/playfulmaid_outro.png", 0, 0, 119, 161);

        AXE_IMAGE = new UiAsset("ui/xpromo/shop_axexlarge.png", 0, 0, 128, 128);

        SOCIAL_ADD_BUTTON = new UiAsset("ui/social/socialadd.png", 0, 0, 88, 39);
        SOCIAL_VISIT_BUTTON = new UiAsset("ui/social/social_compass_button.png", 0, 0, 88, 42);
        SOCIAL_VISIT_BUTTON_D = new UiAsset("ui/social/social_compass_button_d.png", 0, 0, 88, 42);
        SOCIAL_GIFT_BUTTON = new UiAsset("ui/social/socialgiftbutton.png", 0, 0, 88, 42);
        SOCIAL_GIFT_BUTTON_D = new UiAsset("ui/social/socialgiftbutton_d.png", 0, 0, 88, 42);
        SOCIAL_GIFT_CHECKED_BUTTON = new UiAsset("ui/social/socialgiftbutton_checked.png", 0, 0, 88, 42);
        SOCIAL_INVITE_LOCKED = new UiAsset("ui/social/social_invite_icon.png", 0, 0, 87, 70);
        SOCIAL_TILE_LOCK = new UiAsset("ui/social/socialtilelock.png", 0, 0, 128, 128);
        SOCIAL_SHOP_TAB_RESOURES = new UiAsset("social", "shop-tabresources");
        SOCIAL_SHOP_TAB_RESOURES_D = new UiAsset("social", "shop-tabresources-d");
        SOCIAL_SHOP_TAB_RESOURES_H = new UiAsset("social", "shop-tabresources-h");
        SOCIAL_ICON_INBOX = new UiAsset("social", "icon-inbox");
        SOCIAL_ICON_INBOX_D = new UiAsset("social", "icon-inbox-d");
        SOCIAL_ICON_INBOX_H = new UiAsset("social", "icon-inbox-h");
        SOCIAL_ICON_INVITE = new UiAsset("social", "icon-invite");
        SOCIAL_ICON_INVITE_D = new UiAsset("social", "icon-invite-d");
        SOCIAL_ICON_INVITE_H = new UiAsset("social", "icon-invite-h");
        SOCIAL_ICON_GIFTS = new UiAsset("social", "icon-gifts");
        SOCIAL_ICON_GIFTS_D = new UiAsset("social", "icon-gifts-d");
        SOCIAL_ICON_GIFTS_H = new UiAsset("social", "icon-gifts-h");
        SOCIAL_ICON_FRIENDS = new UiAsset("social", "icon-friends");
        SOCIAL_ICON_FRIENDS_H = new UiAsset("social", "icon-friends-h");
        SOCIAL_ICON_FRIENDS_D = new UiAsset("social", "icon-friends-d");
        SOCIAL_TILE_BUTTON_LONG = new UiAsset("social", "tile-button-long");
        SOCIAL_SELECT_BUTTON_LONG_H = new UiAsset("ui/social/select.png", 0, 0, 55, 51);
        SOCIAL_SELECT_BUTTON_LONG = new UiAsset("ui/social/select.png", 0, 0, 55, 51);
        SOCIAL_TILE_BUTTON_LONG_H = new UiAsset("social", "tile-button-long-h");
        SOCIAL_TILE_BUTTON_LONG_D = new UiAsset("social", "tile-button-long-d");
        SOCIAL_TILE_BUTTON = new UiAsset("social", "tile-button");
        SOCIAL_TILE_BUTTON_H = new UiAsset("social", "tile-button-h");
        SOCIAL_TILE_BUTTON_D = new UiAsset("social", "tile-button-d");
        SOCIAL_NEIGHBOR_DEFAULT_IMAGE = new UiAsset("social", "icon-neighbor-empty");
        SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2 = new UiAsset("ui/social/profile_default.png", 0, 0, 128, 128);
        SOCIAL_SELECT_BUTTON = new UiAsset("social", "select-button");
        SOCIAL_SELECT_BUTTON_D = new UiAsset("social", "select-button-d");
        SOCIAL_SELECT_BUTTON_H = new UiAsset("social", "select-button-h");
        SOCIAL_INVITE_TILE = new UiAsset("social", "invite-tile");
        SOCIAL_INVITE_TILE_SELECTED = new UiAsset("social", "invite-tile-selected");
        SOCIAL_INVITE_TILE_H = new UiAsset("social", "invite-tile-h");
        // These three copy references to SELL_ITEM_ITEMBG, NOT_ENOUGH_HAPPINESS_ANNOUNCER and
        // COMPLETE_STAMP, all created earlier in this method; moving them higher would copy null.
        SOCIAL_LOGIN_BG = SELL_ITEM_ITEMBG;
        SOCIAL_LOGIN_ANNOUNCER = NOT_ENOUGH_HAPPINESS_ANNOUNCER;
        SOCIAL_SELECT_STAMP = COMPLETE_STAMP;

        SOCIAL_REQUEST_SENT = new UiAsset("social", "requests-sent");
        SOCIAL_ASK_FRIEND_BUTTON = new UiAsset("social", "ask-friend-button");
        // Pressed and highlighted states are built from the same ask-friend-button region as the
        // plain one.
        SOCIAL_ASK_FRIEND_BUTTON_D = new UiAsset("social", "ask-friend-button");
        SOCIAL_ASK_FRIEND_BUTTON_H = new UiAsset("social", "ask-friend-button");

        SOCIAL_NEIGHBOUR_REQUESTS = new UiAsset("ui/social/neighbour_invite.png", 0, 0, 590, 65);
        SOCIAL_GIFT_REQUESTS = new UiAsset("ui/social/Itemrequests.png", 0, 0, 590, 65);
        SOCIAL_GIFTS_FOR_YOU = new UiAsset("ui/social/gifts_for_you.png", 0, 0, 590, 65);
        SOCIAL_KIWI_LOGO = new UiAsset("ui/social/kiwi.png", 0, 0, 64, 32);
        SOCIAL_KIWI_ICON = new UiAsset("ui/social/kiwiicon.png", 0, 0, 75, 75);
        SEARCH_TEXT_BUTTON = new UiAsset("ui/social/inputtext.png", 0, 0, 240, 40);

        SOCIAL_ANNOUNCER = new UiAsset("ui/announcers/notenoughresources_character.png", 0, 0, 139, 240);
        SOCIAL_ANNOUNCER_FULL = new UiAsset("ui/jampopup/notenoughresources_character.png", 0, 0, 139, 410);

        NEIGHBOR_HUD_NEXT_TOWN = new UiAsset("ui/social/btnnxtneighbortown.png", 0, 0, 75, 71);
        NEIGHBOR_HUD_NEXT_TOWN_H = new UiAsset("ui/social/btnnxtneighbortown_h.png", 0, 0, 75, 71);

        NEIGHBOR_HUD_SOCIAL_BUTTON = new UiAsset("ui/social/btnneighborhudsocial.png", 0, 0, 75, 71);
        NEIGHBOR_HUD_SOCIAL_BUTTON_H = new UiAsset("ui/social/btnneighborhudsocial_h.png", 0, 0, 75, 71);

        NEIGHBOR_TOWN_BANNER = new UiAsset("ui/social/Neighbortownbanner.png", 0, 0, 535, 70);
        NEIGHBOR_TOWN_HARVEST_TIMER_BG = new UiAsset("ui/social/visitngtownharvesttimer.png", 0, 0, 249, 72);
        NEIGHBOR_TOWN_HARVEST_TIMER = new UiAsset("ui/social/bgreturntimer.png", 0, 0, 208, 35);

        PROFILE_PIC_BACKGROUND_M  = new UiAsset("ui/social/profile_pic_background_m.png", 0, 0, 155, 155);
        PROFILE_PIC_BACKGROUND_F = new UiAsset("ui/social/profile_pic_background_f.png", 0, 0, 155, 155);
        PROFILE_PIC_BACKGROUND_DEFAULT = new UiAsset("ui/social/profile_pic_background_default.png", 0, 0, 155, 155);

        PROFILE_SELECT_BUTTON= new UiAsset("ui/social/select_check.png", 0, 0, 50, 48);

        SOCIAL_NEW_HUD_BUTTON = new UiAsset("ui/social/socialhudnew.png", 0, 0, 77, 72);
        SOCIAL_NEW_HUD_BUTTON_H = new UiAsset("ui/social/socialhudnew_h.png", 0, 0, 77, 72);

        SOCIAL_BACKGROUND_TILE_ITEM = new UiAsset("ui/social/itemtile.png", 0, 0, 508, 80);
        // Marked blocking right after creation, like BACKGROUND_TILE_ITEM.
        SOCIAL_BACKGROUND_TILE_ITEM.asset.setAsBlockingAsset();

        SALE_ITEM_TILE = new UiAsset("ui/sale/sale_itemtile.png", 0, 0, 135, 142);
        SALE_ITEM_TILE_LARGE = new UiAsset("ui/sale/sale_itemtile_large.png", 0, 0, 175, 188);
        SALE_BANNER = new UiAsset("ui/shop/sale_marketwithoutsale.png", 0, 0, 174, 69);
        SALE_ICON = new UiAsset("ui/sale/iconsalemarketbg.png", 0, 0, 57, 57);
        HELPER_AXE_SALE_ICON = new UiAsset("ui/quest/quest_icon/gus.png", 0, 0, 63, 63);
        SALE_GOLD_BUY_BUTTON = new UiAsset("ui/sale/shop_costdisplaygoldsocial.png", 0, 0, 128, 32);
        SALE_COIN_BUY_BUTTON = new UiAsset("ui/sale/shop_costdisplaysilversocial.png", 0, 0, 128, 32);
        RESOURCE_SALE_ANNOUNCER = new UiAsset("ui/sale/forestlionsalepopup.png", 0, 0, 512, 512);
        RESOURCE_INFO_TILE = new UiAsset("ui/sale/tilesalepopup.png", 0, 0, 455, 173);
        SALE_PRICE_TAG= new UiAsset("ui/sale/salepricetag.png", 0, 0, 187, 104);
        SALE_TREASURE_CHEST= new UiAsset("ui/sale/starterpacktaskicon.png", 0, 0, 63, 68);
        SALE_TREASURE_CHEST_AXE= new UiAsset("ui/sale/saletaskiconaxe.png", 0, 0, 63, 60);
        SALE_TREASURE_CHEST_SILVER= new UiAsset("ui/sale/saletaskiconsilver.png", 0, 0, 63, 60);
        SALE_TREASURE_CHEST_GOLD= new UiAsset("ui/sale/saletaskicongold.png", 0, 0, 63, 60);
        SALE_TREASURE_CHEST_CHEER= new UiAsset("ui/sale/saletaskiconcheer.png", 0, 0, 63, 60);
        SALE_TREASURE_CHEST_MIXED= new UiAsset("ui/sale/saletaskiconmixed.png", 0, 0, 63, 60);
        SALE_TREASURE_CHEST_LARGE = new UiAsset("ui/sale/starterpacklarge.png", 0, 0, 90, 83);
        SALE_TREASURE_LOCKED_CHEST = new UiAsset("ui/sale/treasurelockedicon.png", 0, 0, 64, 66);

        PROGRESSIVE_SALE_HUD_ICON = new UiAsset("ui/sale/progressive_sale_hud_icon.png", 0, 0, 63, 68);
        BOGO_SALE_HUD_ICON = new UiAsset("ui/sale/bogosaleicon.png", 0, 0, 67, 62);
        BOGO_SELECTED_TILE = new UiAsset("ui/common/selecteditemtile.png", 0, 0, 207, 291);
        SALE_TIMER = new UiAsset("ui/sale/timertaskicon.png", 0, 0, 80, 21);
        SALE_TIMER_LARGE = new UiAsset("ui/sale/timertaskicon_large.png", 0, 0, 294, 65);
        SALE_CROSS_MARK = new UiAsset("ui/sale/salepriceredmarklarge.png", 0, 0, 139, 42);
        SALE_CROSS_MARK2 = new UiAsset("ui/sale/salepriceredmarklarge2.png", 0, 0, 123, 25);
        SALE_BUBBLE1 = new UiAsset("ui/sale/sale_bubble1.png", 0, 0, 68, 68);
        SALE_BUBBLE2 = new UiAsset("ui/sale/sale_bubble2.png", 0, 0, 77, 76);
        // Reads sale_bubble2.png, the same file as SALE_BUBBLE2, at the larger 86 by 85 region.
        SALE_BUBBLE3 = new UiAsset("ui/sale/sale_bubble2.png", 0, 0, 86, 85);

        AXE_REFILL_OPTION_ONE = new UiAsset("ui/axegenerator/10axes.png", 0, 0, 60, 60);
        AXE_REFILL_OPTION_TWO = new UiAsset("ui/axegenerator/25axes.png", 0, 0, 75, 60);
        AXE_REFILL_OPTION_THREE = new UiAsset("ui/axegenerator/50axes.png", 0, 0, 90, 60);
        AXE_REFILL_COST_BUTTON = new UiAsset("ui/quest/quest_tasks/questtasks_skipbutton40.png", 0, 0, 100, 50);
        CRAFT_TAB_LOCK = new UiAsset("ui/iconlocklevel.png", 0, 0, 38, 38);
        // This path has no ui/ prefix, unlike the other file paths here.
        CRAFT_LOCKED_TAB = new UiAsset("shop_tabresources_l.png", 0, 0, 155, 77);

        SILVER_REWARD_ICON = new UiAsset("ui/resource_icons/silver_button_large.png", 0, 0, 64, 64);
        CHEER_REWARD_ICON = new UiAsset("ui/resource_icons/cheer_button_large.png", 0, 0, 64, 64);
        GOLD_REWARD_ICON = new UiAsset("ui/resource_icons/gold_button_large.png", 0, 0, 64, 64);
        AXE_REWARD_ICON = new UiAsset("ui/resource_icons/axe_button_large.png", 0, 0, 64, 64);

        ICON_COSTUME_HELPER = new UiAsset("ui/BA Helper Skins/iconcostumehelper.png", 0, 0, 300, 300);
        ICON_LIMITED_TIME = new UiAsset("ui/BA Helper Skins/iconlimitedtime.png", 0, 0, 200, 150);
        ICON_BA_BUCKS = new UiAsset("ui/BA Helper Skins/iconbabucks.png", 0, 0, 170, 160);
        TITLE_HELPER = new UiAsset("ui/BA Helper Skins/titlehelper.png", 0, 0, 300, 300);


        SCRATCH_OFF_HUD_ICON = new UiAsset("ui/hud/scratch_ticket_hud.png", 0, 0, 58, 69);

        GOLDEN_SEED_HUD_ICON = new UiAsset("ui/hud/goldenseed_hud.png", 0, 0, 74, 68);

        LOST_CARGO_HUD_ICON = new UiAsset("ui/hud/lost_cargo_hud.png", 0, 0, 63, 68);

        GOLDEN_SEED_ITEMS = new UiAsset("ui/sale/goldenSeedItems.png", 0, 0, 250, 150);
        GOLDEN_SEED_REWARD_GLOW = new UiAsset("ui/sale/glow.png", 0, 0, 317, 276);
        GOLDEN_SEED_PLANT = new UiAsset("ui/sale/icongoldenpot.png", 50, 50, 150, 250);

        // Replaces the 58 by 69 instance created a few statements earlier with a 74 by 68 one from
        // the same file.
        SCRATCH_OFF_HUD_ICON = new UiAsset("ui/hud/scratch_ticket_hud.png", 0, 0, 74, 68);

        LOST_CARGO_CRYSTAL = new UiAsset("crops/crystal_gift_cargo_market.png", 0, 0, 150, 250);

        // Each path comes from ScratchFeatureConfig.getValue cast to String; a non-String value
        // throws ClassCastException here and stops initialize before the remaining handles are
        // built.
        TICKETS_BG = new UiAsset((String) ScratchFeatureConfig.TICKETS_BG.getValue(), 0, 0, 361, 361, false);
        TICKET_BACKGROUND = new UiAsset((String) ScratchFeatureConfig.TICKET_BACKGROUND.getValue(), 0, 0, 169, 158, false);
        FBO_BLACK_TEXTURE = new UiAsset((String) ScratchFeatureConfig.FBO_BLACK_TEXTURE.getValue(), 0, 0, 350, 357, false);
        TICKET_COVER  = new UiAsset((String) ScratchFeatureConfig.TICKET_COVER.getValue(), 0, 0, 165, 163, false);

        GOLD_BUY_BUTTON = new UiAsset("ui/feature/gold_inset_scratch_off.png", 0, 0, 247, 33);
        GOLD_BUY_BUTTON_D = new UiAsset("ui/feature/gold_inset_scratch_off_d.png", 0, 0, 247, 33);
        GOLD_BUY_BUTTON_H = new UiAsset("ui/feature/gold_inset_scratch_off_h.png", 0, 0, 247, 33);

        AXE_BUY_BUTTON = new UiAsset("ui/feature/axe_inset_scratch_off.png", 0, 0, 247, 45);
        AXE_BUY_BUTTON_D = new UiAsset("ui/feature/axe_inset_scratch_off_d.png", 0, 0, 247, 45);
        AXE_BUY_BUTTON_H = new UiAsset("ui/feature/axe_inset_scratch_off_h.png", 0, 0, 247, 45);

        BUNDLE_QUEST_EXPIRY_ICON = new UiAsset("ui/quest/bundled_quests/bundle_quest_expire.png", 0, 0, 247, 48);
        BUNDLE_EXPIRY_SHOP_BANNER = new UiAsset("ui/shop/expirationbanner.png", 0, 0, 187, 30);

        // These assignments run after the earlier golden seed ones, so the fields keep these
        // instances: 63 by 60 for the HUD icon and 165 by 126 for the items.
        GOLDEN_SEED_HUD_ICON = new UiAsset("ui/hud/goldenseed_hud.png", 0, 0, 63, 60);

        GOLDEN_SEED_ITEMS = new UiAsset("ui/sale/goldenSeedItems.png", 0, 0, 165, 126);
        GOLDEN_SEED_REWARD_GLOW = new UiAsset("ui/sale/glow.png", 0, 0, 317, 276);
        GOLDEN_SEED_PLANT = new UiAsset("ui/sale/icongoldenpot.png", 50, 50, 150, 250);

        LOST_CARGO_OPEN_IMAGE = new UiAsset("ui/common/wb_outlaw_loot.png", 0, 0, 128, 128);

        VOUCHER_STACK1 = new UiAsset("ui/le_popup/voucher_stack_01.png", 0, 0, 128, 128);
        VOUCHER_STACK2 = new UiAsset("ui/le_popup/voucher_stack_02.png", 0, 0, 128, 128);
        VOUCHER_STACK3 = new UiAsset("ui/le_popup/voucher_stack_03.png", 0, 0, 128, 128);

        LIMITED_EDITION = new UiAsset("ui/helper_outfit_popup/le_quest_banners.png", 0, 0, 256, 256);
        VOUCHER_STACK = new UiAsset("ui/helper_outfit_popup/voucher_stack.png", 0, 0, 128, 128);
        HELPERS_SAMP_OUTFITS = new UiAsset("ui/helper_outfit_popup/helper_outfit_examples.png", 0, 0, 256, 256);

        HELPER_OUTFIT_HUD_ICON = new UiAsset("ui/hud/helper_outfit_hud.png", 0, 0, 85, 77);

        GEMS_COLLECTION = new UiAsset("ui/trading/gems_popup.png", 0, 0, 224, 145);
        CRYSTAL_BUILDINGS = new UiAsset("ui/trading/crystal.png", 0, 0, 256, 174);

        // Repeats the two assignments just above with identical arguments; the fields end up
        // holding these later instances.
        GEMS_COLLECTION = new UiAsset("ui/trading/gems_popup.png", 0, 0, 224, 145);
        CRYSTAL_BUILDINGS = new UiAsset("ui/trading/crystal.png", 0, 0, 256, 174);
        // Reads the same file and 86 by 85 region as SALE_BUBBLE3.
        EXPLORATON_OVERLAY = new UiAsset("ui/sale/sale_bubble2.png", 0, 0, 86, 85);
        LANGUAGE_FRENCH = new UiAsset("ui/language_names/FRENCH.png", 0, 0, 256, 64);
        LANGUAGE_JAPANESE = new UiAsset("ui/language_names/JAPANESE.png", 0, 0, 128, 64);
        LANGUAGE_KOREAN = new UiAsset("ui/language_names/KOREAN.png", 0, 0, 128, 64);
        LANGUAGE_PORTUGUESE = new UiAsset("ui/language_names/PORTUGUESE.png", 0, 0, 256, 64);
        SPIN_WHEEL_SLOT_BACKGROUND = new UiAsset("ui/spinwheel/spin_background.png", 0, 0, 40, 40);
        SPIN_WHEEL_PRIZE_CHART = new UiAsset("ui/spinwheel/sw_prize_chart1.png", 0, 0, 90, 267);
        SPIN_WHEEL_PRIZE_DARK = new UiAsset("ui/spinwheel/prizechart_dark.png", 0, 0, 90, 32);
        SPIN_WHEEL = new UiAsset("ui/spinwheel/sw_spin_wheel1.png", 0, 0, 360, 360);
        SPIN_WHEEL_POINTER = new UiAsset("ui/spinwheel/wheel_pointer.png",0,0,60,115);
        SPIN_WHEEL_BUY_BUTTON_MAIN = new UiAsset("ui/spinwheel/button_smalllong.png", 0, 0, 200, 50);

        // Reads BUTTON_BASE, which this method created near its start, and marks it blocking only
        // on a first-time play.
        if(KiwiGame.deviceApp.isFirstTimePlay()) {
            BUTTON_BASE.getAsset().setAsBlockingAsset();
        }

        // Runs last so a locale-specific image replaces the default one assigned above.
        loadLangSpecificAssets();
    }

    /**
     * Replaces handles whose image depends on the current locale; it assigns only when the locale
     * matches, so for other locales the defaults from initialize remain.
     */
    public static void loadLangSpecificAssets() {
        // Compares IntlUtils.LOCALE with the Japanese locale code ignoring case, so codes
        // differing only in letter case still match.
        if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
            // File-based 62 by 62-class replacement for the resources_shop pack region, sized 62
            // by 52.
            SHOP_GREAT_VALUE_ICON = new UiAsset("ui/shop/shop-icongreatvalue-ja.png", 0, 0, 62, 52);
        }
    }

    /**
     * Builds the up-state button nine-patch on first call and returns the cached one afterwards.
     * The image path comes from Config, the region is the scaled base button size at origin 0,0,
     * and the last four arguments are two scaled 20s and two zeros; changes to those Config values
     * take effect only after disposeNinePatchButtonImage clears the cache.
     */
    public static NinePatch getNinePatchButtonUp() {
        if (ninePatchButtonUp == null) {
            ninePatchButtonUp = NinePatchImage.get(Config.NINE_PATCH_IMAGE_FOR_BUTTON_UP,
                    0, 0, Config.scale(Config.BUTTON_BASE_WIDTH),
                    Config.scale(Config.BUTTON_BASE_HEIGHT), Config.scale(20.0), Config.scale(20.0),
                    0, 0);
        }
        return ninePatchButtonUp;
    }

    /**
     * Same construction as the up state but from Config.NINE_PATCH_IMAGE_FOR_BUTTON_HOVERED,
     * cached in its own field.
     */
    public static NinePatch getNinePatchButtonHovered() {
        if (ninePatchButtonHovered == null) {
            ninePatchButtonHovered = NinePatchImage.get(Config.NINE_PATCH_IMAGE_FOR_BUTTON_HOVERED,
                    0, 0, Config.scale(Config.BUTTON_BASE_WIDTH),
                    Config.scale(Config.BUTTON_BASE_HEIGHT), Config.scale(20.0), Config.scale(20.0),
                    0, 0);
        }
        return ninePatchButtonHovered;
    }
    /**
     * Pressed-state variant of the same construction, using
     * Config.NINE_PATCH_IMAGE_FOR_BUTTON_DOWN.
     */
    public static NinePatch getNinePatchButtonDown() {
        if (ninePatchButtonDown == null) {
            ninePatchButtonDown = NinePatchImage.get(Config.NINE_PATCH_IMAGE_FOR_BUTTON_DOWN,
                    0, 0, Config.scale(Config.BUTTON_BASE_WIDTH),
                    Config.scale(Config.BUTTON_BASE_HEIGHT), Config.scale(20.0), Config.scale(20.0),
                    0, 0);
        }
        return ninePatchButtonDown;
    }

    /**
     * Checked-state variant of the same construction, using
     * Config.NINE_PATCH_IMAGE_FOR_BUTTON_CHECKED.
     */
    public static NinePatch getNinePatchButtonChecked() {
        if (ninePatchButtonChecked == null) {
            ninePatchButtonChecked = NinePatchImage.get(Config.NINE_PATCH_IMAGE_FOR_BUTTON_CHECKED,
                    0, 0, Config.scale(Config.BUTTON_BASE_WIDTH),
                    Config.scale(Config.BUTTON_BASE_HEIGHT), Config.scale(20.0), Config.scale(20.0),
                    0, 0);
        }
        return ninePatchButtonChecked;
    }

    /**
     * Builds the inset nine-patch once from the INSET_NINE_PATCH_IMAGE handle with four scaled
     * 30s; it needs initialize to have run, since that field is null before.
     */
    public static NinePatch getNinePatchInset() {
        if (ninePatchInset == null) {
            ninePatchInset = NinePatchImage.get(INSET_NINE_PATCH_IMAGE, Config.scale(30.0),
                    Config.scale(30.0), Config.scale(30.0), Config.scale(30.0));
        }
        return ninePatchInset;
    }

    /**
     * Returns the cached feather nine-patch for a direction, building it on first use: TOP and
     * BOTTOM pass scaled 30s first and zeros last, the side feather passes zeros first and scaled
     * 30s last. A null direction throws NullPointerException at the switch, and a direction
     * without a case returns null.
     */
    public static NinePatch getNinePatchFeather(Feather.FeatherDirection direction) {
        NinePatch patch = null;
        switch (direction) {
            case TOP:
                if(ninePatchScrollTop == null) {
                    ninePatchScrollTop = NinePatchImage.get(INSET_NINE_PATCH_SCROLL_TOP_IMAGE, Config.scale(30.0),
                            Config.scale(30.0), 0, 0);
                }
                patch = ninePatchScrollTop;
                break;
            case BOTTOM:
                if(ninePatchScrollBottom == null) {
                    ninePatchScrollBottom = NinePatchImage.get(INSET_NINE_PATCH_SCROLL_BOTTOM_IMAGE, Config.scale(30.0),
                            Config.scale(30.0), 0, 0);
                }
                patch = ninePatchScrollBottom;
                break;
            // RIGHT falls through to LEFT, so both get the one nine-patch built from
            // INSET_NINE_PATCH_SCROLL_LEFT_IMAGE.
            case RIGHT:
            case LEFT:
                if(ninePatchScrollLeft == null) {
                    ninePatchScrollLeft = NinePatchImage.get(INSET_NINE_PATCH_SCROLL_LEFT_IMAGE, 0, 0,
                            Config.scale(30.0), Config.scale(30.0));
                }
                patch = ninePatchScrollLeft;
                break;
        }
        return patch;
    }

    /**
     * Only drops the four cached button references so the next getter rebuilds them; nothing here
     * releases any texture.
     */
    public static void disposeNinePatchButtonImage() {
        ninePatchButtonUp = ninePatchButtonDown = ninePatchButtonChecked = ninePatchButtonHovered = null;
    }

    /**
     * Only drops the inset and three feather references; the image handles they were built from
     * stay assigned.
     */
    public static void disposeNinePatchInsetImage() {
        ninePatchInset = ninePatchScrollTop = ninePatchScrollBottom = ninePatchScrollLeft = null;
    }

    /**
     * Wraps an existing TextureAsset as it is, without the high-resolution rewrite or the filter
     * call the other constructors apply.
     */
    public UiAsset(GameAssetManager.TextureAsset asset) {
        this.asset = asset;
    }


    /**
     * Shorthand used by the static assignments, passing false for checkTransparent.
     */
    private UiAsset(String fileName, int originX, int originY, int width, int height) {
        this(fileName, originX, originY, width, height, false);
    }

    /**
     * Builds a file-based handle from fileName when TextureAsset.exists reports it, otherwise from
     * defaultPath with the same rectangle and flag. The existence check sees fileName as given;
     * any high-resolution path rewrite happens afterwards inside the constructor.
     */
    public static UiAsset getUiAsset(String fileName, String defaultPath, int originX, int originY, int width, int height, boolean checkTransparent) {
        UiAsset imageAsset;
        if (GameAssetManager.TextureAsset.exists(fileName)) {
            imageAsset = new UiAsset(fileName, originX, originY, width, height, checkTransparent);
        } else {
            imageAsset = new UiAsset(defaultPath, originX, originY, width, height, checkTransparent);
        }
        return imageAsset;
    }

    /**
     * File-based constructor: in high-resolution builds the path is rewritten and the rectangle
     * scaled before the texture lookup, then the UI filters are applied.
     */
    public UiAsset(String fileName, int originX, int originY, int width, int height, boolean checkTransparent) {
        // Both the path and the four numbers change together, so the region still covers the same
        // picture content in the larger file; with a scale of 2, a 0,0,32,32 request becomes
        // 0,0,64,64.
        if (Config.HIGH_RESOLUTION) {
            fileName = Config.changePathToHighRes(fileName);
            // Compound assignment casts back to int, so if RES_SCALE is a floating-point value,
            // each product is truncated.
            originX *= Config.RES_SCALE;
            originY *= Config.RES_SCALE;
            width *= Config.RES_SCALE;
            height *= Config.RES_SCALE;
        }

        // checkTransparent is passed through unchanged to TextureAsset.get.
        asset = GameAssetManager.TextureAsset.get(fileName, originX, originY, width, height, checkTransparent);
        // Filters are set on every handle this constructor creates, using the same Config
        // minification and magnification values.
        asset.setFilters(Config.DEFAULT_UI_MIN_TEXTURE_FILTER, Config.DEFAULT_UI_MAG_TEXTURE_FILTER);
    }

    /**
     * Pack constructor: looks up a named region of a pack and applies the UI filters, with no
     * rectangle or high-resolution rewrite.
     */
    public UiAsset(String packName, String assetName) {
        asset = PackedAsset.get(packName, assetName);
        asset.setFilters(Config.DEFAULT_UI_MIN_TEXTURE_FILTER, Config.DEFAULT_UI_MAG_TEXTURE_FILTER);
    }

    /**
     * Same as the two-argument pack constructor, but forwards fluidStage to PackedAsset.get.
     */
    public UiAsset(String packName, String assetName, boolean fluidStage) {
        asset = PackedAsset.get(packName, assetName, fluidStage);
        asset.setFilters(Config.DEFAULT_UI_MIN_TEXTURE_FILTER, Config.DEFAULT_UI_MAG_TEXTURE_FILTER);
    }

    public GameAssetManager.TextureAsset getAsset() {
        return asset;
    }

    /**
     * Delegates to the TextureAsset; requires a non-null asset.
     */
    public NinePatch getPatch() {
        return asset.getPatch();
    }

    /**
     * The only accessor that checks asset for null, returning false rather than throwing.
     */
    public boolean isLoaded() {
        return asset != null && asset.isLoaded();
    }

    /**
     * Width as reported by the TextureAsset; in high-resolution builds the requested width was
     * multiplied by RES_SCALE before the lookup.
     */
    public int getWidth(){
        return asset.getWidth();
    }

    public int getHeight(){
        return asset.getHeight();
    }

    /**
     * Returns the region, asking the TextureAsset to load first if it has none yet, so the first
     * call may do the load work.
     */
    public TextureRegion getTextureRegion() {
        if(asset.getTextureRegion() == null){
            // load lazily on first access
            asset.load();
        }
        // Returns whatever region the asset holds after load.
        return asset.getTextureRegion();
    }

    /**
     * Builds a new social pack handle on each call by prefixing icon- to the name, so "inbox"
     * gives the icon-inbox region, the same one SOCIAL_ICON_INBOX uses, but as a separate
     * instance.
     */
    public static UiAsset getSocialIconAsset(String iconName){
        return new UiAsset("social", "icon-"+iconName);
    }

    /**
     * Looks up a handle by its exact field name, for example "CLOSE_BUTTON". Any failure is caught
     * and printed, and the method returns null, as it also does for a field that has not been
     * assigned yet, so callers must check the result.
     */
    public static UiAsset getAssetByName(String name){
        UiAsset assetToReturn = null;
        try{
            // getDeclaredField finds only fields declared in UiAsset, of any visibility; an
            // unknown name throws NoSuchFieldException, which the catch below handles.
            Field field = UiAsset.class.getDeclaredField(name);
            // Passing null as the target works for static fields; for the instance field asset it
            // throws NullPointerException, and for the NinePatch caches the cast throws
            // ClassCastException, both caught below.
            assetToReturn = (UiAsset) field.get(null);
        }catch (Exception e){
            // Prints the stack trace and leaves the result null instead of rethrowing.
            e.printStackTrace();
        }
        return assetToReturn;
    }
}
