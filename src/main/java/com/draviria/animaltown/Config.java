/*
 * Gathers mutable static settings, most of them plain literal defaults, and derives the
 * screen-dependent ones in initialize(). initialize() reads the real screen size from
 * Gdx.graphics, decides whether the device counts as high resolution, and rewrites the
 * loading-image paths. It then derives the background folders and the scale factors, and fills
 * every layout size through scale() or scaleFS(). Last, it calls UiAsset.bootInitialize(). Until
 * initialize() has run, the derived sizes read zero, the background folders read null and the
 * scale factors stay at 1, so readers must come after that call.
 */
package com.draviria.animaltown;

import android.os.Build;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.IntlUtils;

/**
 * Game-wide settings: build flags, asset paths, iso map geometry and the screen-dependent sizes that
 * initialize() works out once the graphics exist.
 */
public class Config {

	public enum GameMode { ANDROID, DESKTOP }

	public enum StateAction {
		CREATE, PAUSE, RESUME, DISPOSE, SWITCH_LOCATION, VISITING_NEIGHBOR_FROM_HOME,
		VISITING_NEIGHBOR_FROM_NEIGHBOR_HOME, RETURNING_HOME_AFTER_VISIT
	}

	public enum AssetCategoryName {
		RESOURCES, FEATUREDS, SPECIALS, BOUNDHELPERS, EPICDEBRIS, LOSTCARGOS;

		/**
		 * Returns Utility.toLowerCase of the constant's name, so the string comes from that helper
		 * applied to names such as BOUNDHELPERS.
		 */
		public String getName() {
			return Utility.toLowerCase(name());
		}
	}

	public enum ActivityName {
		FREE, POSTCONTRACT, HAPPYHARVEST, FAMILYUNLOCK;

		public String getName() {
			return Utility.toLowerCase(name());
		}
	}

	// build and feature flags
	public static boolean DEBUG = false, LOADING_DEBUG = false, SHOW_STATS = false, START_METHOD_PROFILING = false;
	public static boolean GOOGLE_PLUS_ENABLED = true, GCM_ENABLED = false, SOCIAL_ENABLED = true;
	public static boolean INVENTORY_STORAGE_ENABLED = true, MARKET_PURCHASE_ENABLED = true;
	public static boolean ENABLE_LOCAL_STORE_USER_DATA = false, DIFF_SERVICE_ENABLED = true;
	public static boolean FIRST_BORDER_DATA_COMPRESSED = false, STATE_ACTIVITY_START_DATA_COMPRESSED = false;
	public static boolean USER_NEW_ISOMETRIC_IMPLEMENTATION = true, useNewDebrisImplementation = true;
	public static boolean USE_USER_EXPANSION = true, DEBUG_USER_EXPANSION = false, RESET_USER_THICKET = false;
	public static boolean BOTH_1x1_AND_2x2_BORDER_ASSETS = false;
	public static int LOG_LEVEL_2 = Application.LOG_INFO, common_app_code_log_lvl = 2;

	// identity and launch state, set by the device application
	public static String APP_PACKAGE_NAME, NEW_APK = "com.velvivia.westbound", GAME_ID, GAME_NAME = "";
	public static String GCM_PROJECT_ID = "";
	public static String LOCALE_CODE = "locale_code", LANG_SWITCH = "lang_switch";
	public static String notificationType, notificationString, notificationTitle, notificationSubType;
	public static int notificationId;
	public static boolean fromNotification;
	public static AssetStorage ASSET_STORAGE;
	public static String[] ASSET_DIRECTORIES = { "ui", "packs", "bgs", "defaults", "activities", "boundhelpers" };
	/**
	 * 10 * 1024 * 1024 evaluates to 10,485,760.
	 */
	public static int MIN_SIZE_FOR_DOWNLOADS = 10 * 1024 * 1024, DOWNLOAD_BATCH_SIZE = 5;
	public static int REQUEST_COUNT_TO_SEND_CDN_METRIC = 50;
	/**
	 * Both locations start at DEFAULT until the game changes them.
	 */
	public static GameLocation CURRENT_LOCATION = GameLocation.DEFAULT, PREVIOUS_LOCATION = GameLocation.DEFAULT;

	// screen and resolution
	public static boolean FLUIDSTAGE_HIGH_RESOLUTION, HIGH_RESOLUTION, UPSCALED;
	/**
	 * These stay at 1 until initialize() sets them. RES_SCALE becomes 2 on high-resolution
	 * devices, and SCALE_X and SCALE_Y become screen size over the default viewport.
	 */
	public static float RES_SCALE = 1f, SCALE = 1f, SCALE_X = 1f, SCALE_Y = 1f;
	/**
	 * VIEWPORT_WIDTH and VIEWPORT_HEIGHT are 0 before initialize(). That call also overwrites the
	 * 800 x 480 defaults with scale(800) and scale(480).
	 */
	public static int VIEWPORT_WIDTH, VIEWPORT_HEIGHT, VIEWPORT_DEFAULT_WIDTH = 800, VIEWPORT_DEFAULT_HEIGHT = 480;
	public static int UI_VIEWPORT_WIDTH = 800, UI_VIEWPORT_HEIGHT = 480;
	/**
	 * With an orthographic camera a larger zoom shows more of the world. So MIN_ZOOM 1.6 is the
	 * widest view and MAX_ZOOM 0.6 the closest.
	 */
	public static float DEFAULT_ZOOM = 1f, MIN_ZOOM = 1.6f, MAX_ZOOM = 0.6f;
	public static Color LOADING_BACKGROUND_COLOR = new Color(1, 1, 1, 1);
	/**
	 * RGBA4444 stores 16 bits per pixel, half of RGBA8888, at the cost of colour depth.
	 */
	public static Pixmap.Format DEFAULT_TEXTURE_FORMAT = Pixmap.Format.RGBA4444;
	public static Texture.TextureFilter DEFAULT_UI_MIN_TEXTURE_FILTER = Texture.TextureFilter.Linear;
	public static Texture.TextureFilter DEFAULT_UI_MAG_TEXTURE_FILTER = Texture.TextureFilter.Linear;
	/**
	 * One prefix serves both the UI paths and the fluid-stage paths. changePathToHighRes uses it
	 * to recognise paths it has already rewritten.
	 */
	private static final String HIGH_RES_PREFIX = "hd/";

	// asset paths
	public static String DATA_PATH = "data/", UI_ASSET_PATH_PREFIX = "", FS_ASSET_PATH_PREFIX = "";
	public static String SKIN_FILE = "skin/uiskin.json", SKIN_IMAGE_FILE = "skin/uiskin.png";
	public static String LOGO_IMAGE = "loading/logo.png", LOADING_SCREEN_IMAGE = "loading/loadingscreen.png";
	public static String LOADING_LOCATION_SWITCH = "loading/locationswitch.png", NEIGHBOUR_VISIT_IMAGE = "loading/neighbourvisit.png";
	public static String LOADING_TEXT_IMAGE = "loading/loadingtext.png";
	public static String LOADING_SCREEN_MESSAGE = "Updating game data...", LOADING_LOCATION_SWITCH_MESSAGE = "Travelling...";
	/**
	 * These three stay null until initialize() builds them from FS_ASSET_PATH_PREFIX.
	 */
	public static String BGS_FOLDER, BGS_BORDER_FOLDER, SECOND_BORDER_ANIMATION_LOC;
	public static String BASETILES_SPRITE_ASSET_NAME = "basetiles.txt", BORDER_SPRITE_ASSET_NAME = "borders.txt";
	public static String SECOND_BORDER_SPRITE_ASSET_NAME = "secondborders.txt", STATIC_BORDER_SPRITE_ASSET_NAME = "staticborders.txt";
	public static String FIRST_BORDER_NAME = "firstborder", SECOND_BORDER_NAME = "secondborder", SECOND_BORDER_FOG_NAME = "secondborderfog";
	public static String STATIC_BORDER_NAME = "staticborder", FINAL_BORDER_FOG_NAME = "finalborder", FINAL_WATER_TILE_NAME = "finalwater";
	public static String pack_default = "default", ASSET_FOLDER_DEFAULTS = "defaults";
	public static String ANNOUNCERS_PATH = "ui/announcers/", HUD_ICON_PATH = "ui/hud/", MORE_GAME_ICONS = "ui/settings/moregames/";
	public static String ASSET_FOLDER_BONUS = "ui/bonus_popups", ASSET_FOLDER_INSPECTABLE_ASSET_POPUP = "ui/inspectable";
	public static String ASSET_FOLDER_QUEST_COMPLETE = "ui/quest/quest_complete", ASSET_FOLDER_QUEST_INTRO = "ui/quest/quest_intro";
	public static String ASSET_FOLDER_QUEST_TASKS = "ui/quest/quest_tasks/", QUEST_ICON_FOLDER = "ui/quest/quest_icon/";
	public static String QUEST_COMPLETE_ICON_FOLDER = "ui/quest/quest_complete/", QUEST_REWARD_DEFAULT_ICON = "ui/quest/quest_complete/default_xlarge.png";
	public static String QUEST_ITEM_TILE_PATH = "ui/quest/", QUEST_ITEM_TILE_NAME = "itemtile.png";
	public static String HELPER_LOADING_IMAGE_LARGE = "ui/quest/quest_tasks/helper_loading.png";
	public static String SALE_POPUP_FOLDER = "ui/sale", PROGRESSIVE_SALE_POPUP = "ui/sale/progressive", VIDEO_AD_FOLDER = "ui/video_ads/";
	public static String DEFAULT_MARKET_ITEM_IMAGE_PATH = "ui/shop/default_market.png", GAME_ICON_PATH = "ui/settings/game_icon.png";
	public static String NINE_PATCH_IMAGE_FOR_BUTTON_UP = "ui/buttons/button_generic_brown.png";
	public static String NINE_PATCH_IMAGE_FOR_BUTTON_DOWN = "ui/buttons/button_generic_brown_d.png";
	public static String NINE_PATCH_IMAGE_FOR_BUTTON_CHECKED = "ui/buttons/button_generic_brown_d.png";
	public static String NINE_PATCH_IMAGE_FOR_BUTTON_HOVERED = "ui/buttons/button_generic_brown_h.png";

	// skin style names
	public static String SKIN_HUD_RESOURCE = "hud_resource", SKIN_POPUP_BUTTON = "popup_button", SKIN_POPUP_SELL_BUTTON = "popup_sell_button";
	public static String SKIN_SMALL_INTEGER_DESCRIPTION = "small_integer_description", SETTINGS_BUTTON = "settings_button";
	public static String SETTINGS_MISC_BUTTON = "settings_misc_button", SHOP_BUY_BUTTON = "shop_buy_button";

	// game data keys and ids
	public static String USER_ASSET_PROPERTY_INSIDE = "inside", USER_ASSET_PROPERTY_EXPLORED_ASSET = "explored_asset";
	public static String USER_ASSET_PROPERTY_IS_EXPLORED_ASSET = "is_explored_asset";
	public static String EXPLORATION_RIVER_BOAT = "riverboat", EXPLORATION_MINE = "mine";
	public static String SOCIAL_NEIGHBOR_HELPER_COLLECTABLE = "neighborhelper", JACKPOT_COLLECTABLE_ID = "jackpotticket", JACKPOT_PLAN_ID = "jackpot";
	public static ActivityName FAMILY_UNLOCKING_ACTIVITY = ActivityName.FAMILYUNLOCK;
	public static AssetCategoryName[] SPECIAL_CATEGORIES = { AssetCategoryName.SPECIALS };
	/**
	 * P_DELIMITER is the regex-escaped form of P_SEPERATOR, for String.split. A bare "|" regex
	 * matches the empty string and would split a text between every character.
	 */
	public static String P_SEPERATOR = "|", P_DELIMITER = "\\|", C_SEPERATOR = ":", QUEST_DESCRIPTION_SPLITTER = "#";
	public static String GENERIC_POPUP_SHOWN_EVENT = "generic_popup", GENERIC_POPUP_CLOSE_EVENT = "generic_popup_close";
	public static String VIDEO_OPEN = "video_ad", LOAD_TIME_ERROR_TYPE_TAG = "error_type";
	public static String INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME = "carson";
	public static int MARKET_ASSET_VISIBILITY_LEVEL = 2, SOCIAL_MINIMUM_USER_LEVEL = 3;
	public static int MAXIMUM_ACCEPTABLE_LOADING_TIME = 120, IGNORE_LOADING_TIME_LIMIT = -1;
	public static long PERIODIC_MAINTANANCE_TIME = 60000, NEW_FAMILY_POPUP_DELAY = 2000, FUE_QUEST_OUTRO_DELAY = 1000;
	public static float CRITTER_WALK_SPEED = 0.5f, HUD_HIDE_DURATION = 0.5f;
	public static float POPUP_DOOBER_SCALE = 1.2f, POPUP_DOOBER_SCALE_TIME = 0.2f, POPUP_IDLE_DOOBER_SCALEX = 1.1f;
	public static float POPUP_IDLE_DOOBER_SCALEY = 0.9f, POPUP_IDLE_DOOBER_SCALE_TIME = 0.3f, POPUP_IDLE_DOOBER_WAIT_TIME = 1f;

	// iso map
	public static String BASE_GROUP_NAME = "basetilegroup", OBJECTS_GROUP_NAME = "objectsgroup";
	public static String OVERLAY_GROUP_NAME = "overlaygroup", UI_GROUP_NAME = "activemodegroup";
	public static int BASETILE_ISO_SIZE = 2, BORDER_ASSET_ISO_SIZE = 2, ASSET_MAX_TILE_SPAN = 3, FIRST_BORDER_IMAGE_COUNT = 3;
	/**
	 * Four indices, as many as the cells of the BASETILE_SPRITE_ROWS by BASETILE_SPRITE_COLS sheet
	 * (2 x 2).
	 */
	public static int[] BASETILE_INDEX_LIST = { 0, 1, 2, 3 };
	public static int BASETILE_SPRITE_ROWS = 2, BASETILE_SPRITE_COLS = 2, BOTTOM_EDGE_TILES_COUNT = 11;
	/**
	 * These are overwritten by initialize() through scaleFS, which gives 256 x 128 under the
	 * fluid-stage high-resolution flag.
	 */
	public static int BASETILE_IMAGE_WIDTH = 128, BASETILE_IMAGE_HEIGHT = 64;
	public static float BASETILE_ADJUST_X = 0.01f, BASETILE_ADJUST_Y = 0.01f;
	/**
	 * getDefaultGameCenterCoords reads these bounds; with them the middle column is (0 + 10) / 2 =
	 * 5.
	 */
	public static int MAP_START_X = 0, MAP_START_Y = 0, MAP_END_X = 10, MAP_END_Y = 10;
	public static int BORDER_START_ISOX = -2, BORDER_START_ISOY = -2, BORDER_END_ISOY = 10, NO_BORDER_START_ISOY = -2;
	/**
	 * A non-land default position is clamped left of FINAL_BORDER_START_ISOX.
	 */
	public static int STATIC_BORDER_START_ISOX = -2, FINAL_BORDER_START_ISOX = -9;
	/**
	 * Both map axes return this, so the initial map is 12 x 12.
	 */
	private static final int INITIAL_MAP_SIZE = 12;

	// layout sizes in UI units, set by initialize()
	public static int BUTTON_BASE_WIDTH = 140, BUTTON_BASE_HEIGHT = 56, QUEST_HUD_BOTTOM_PADDING = 5;
	public static int HUD_BOTTOM_WIDTH, HUD_BOTTOM_HEIGHT, HUD_BASE_X, HUD_BASE_Y, HUD_LEFT_HEIGHT, EDIT_HUD_HEIGHT;
	public static int DUAL_VERTICAL_HUD_WIDTH, DUAL_VERTICAL_HUD_HEIGHT, CONTEXT_MENU_TOP_PADDING, ARROW_GROUP_WIDTH;
	public static int QUEST_HUD_WIDTH, QUEST_HUD_HEIGHT, QUEST_HUD_PADDING, QUEST_SCROLL_UP_BUTTON_PADDING, QUEST_SCROLL_BUTTON_LEFT_PADDING;
	public static int A_HUD_PROGRESSBAR_WIDTH, CONTAINER_ATTACH_MAX_HEIGHT, XP_POPUP_LEVEL_TOP_PADDING;
	public static int POPUP_CLOSE_BUTTON_RIGHT_PADDING, POPUP_CLOSE_BUTTON_TOP_PADDING, PADDING_RIGHT_JAM_POPUP_CLOSE_BUTTON;
	public static int MARKET_BROWN_BG_Y, MARKET_BROWN_BG_RESOURCES_Y, MARKET_ITEM_IMAGE_WIDTH, MARKET_ITEM_IMAGE_HEIGHT;
	public static int RESOURCE_BAR_TOP_PADDING, RESOURCE_BAR_ITEM_RIGHT_PADDING, SHOP_PLAN_ITEM_WIDTH, SHOP_PLAN_ITEM_HEIGHT;
	public static int QUESTTASKUI_ICON_WIDTH, QUESTTASKUI_ICON_HEIGHT, QUEST_OUTRO_ICON_SIZE;
	public static int QUEST_COMPLETE_REWARD_ICON_WIDTH, QUEST_COMPLETE_REWARD_ICON_HEIGHT, FUE_INTRO_ICON_WIDTH, FUE_INTRO_ICON_HEIGHT;
	public static int INSPECTABLE_ASSET_IMAGE_WIDTH, INSPECTABLE_ASSET_IMAGE_HEIGHT, INSPECTABLE_ASSET_NARRATOR_WIDTH;
	public static int INSPECTABLE_ASSET_NARRATOR_HEIGHT, INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH, INSPECTABLE_ASSET_NARRATOR_IMAGE_HEIGHT;
	public static int SETTINGS_ITEM_LEFT_PADDING, SETTINGS_ITEM_BUTTON_RIGHT_PADDING, SETTINGS_ITEM_BOTTOM_PADDING;
	public static int SETTINGS_ITEM_BOTTOM_PADDING1, SETTINGS_ITEM_BOTTOM_PADDING2, SETTINGS_ITEM_BOTTOM_PADDING3;
	public static int MORE_GAME_ICON_WIDTH, MORE_GAME_ICON_HEIGHT, MORE_GAMES_ITEMS_BOTTOM_PADDING, MORE_GAMES_ITEM_LEFT_PADDING;
	public static int MORE_GAMES_ITEM_PADDING, MORE_GAMES_DESC_TOP_PADDING, MORE_GAMES_DESC_WRAP_WIDTH;
	public static int MORE_GAMES_BUTTON_RIGHT_PADDING, MORE_GAMES_BUTTON_BOTTOM_PADDING;

	/**
	 * Works out resolution, scale and layout from the screen, then makes the boot assets the loading
	 * screen draws.
	 */
	public static void initialize() {
		// Gdx.graphics must already exist. Calling this before the graphics are created throws
		// NullPointerException here.
		VIEWPORT_WIDTH = Gdx.graphics.getWidth();
		VIEWPORT_HEIGHT = Gdx.graphics.getHeight();
		// High resolution needs both the fluid-stage flag and a super-HD device; a null deviceApp
		// gives false. FLUIDSTAGE_HIGH_RESOLUTION must therefore be set before initialize().
		HIGH_RESOLUTION = FLUIDSTAGE_HIGH_RESOLUTION && KiwiGame.deviceApp != null && KiwiGame.deviceApp.isSuperHDDevice();
		RES_SCALE = HIGH_RESOLUTION ? 2f : 1f;
		if (HIGH_RESOLUTION) {
			UI_ASSET_PATH_PREFIX = HIGH_RES_PREFIX;
			// changePathToHighRes reads the HIGH_RESOLUTION just set, and it skips paths that
			// already start with "hd/". A second initialize() does not double the prefix.
			LOGO_IMAGE = changePathToHighRes(LOGO_IMAGE);
			LOADING_SCREEN_IMAGE = changePathToHighRes(LOADING_SCREEN_IMAGE);
			LOADING_LOCATION_SWITCH = changePathToHighRes(LOADING_LOCATION_SWITCH);
			NEIGHBOUR_VISIT_IMAGE = changePathToHighRes(NEIGHBOUR_VISIT_IMAGE);
			LOADING_TEXT_IMAGE = changePathToHighRes(LOADING_TEXT_IMAGE);
		}
		// This prefix follows the fluid-stage flag alone. A build with the flag on, running on a
		// device that is not super-HD, loads "hd/bgs/" backgrounds while the UI stays at 1x.
		FS_ASSET_PATH_PREFIX = FLUIDSTAGE_HIGH_RESOLUTION ? HIGH_RES_PREFIX : "";
		BGS_FOLDER = FS_ASSET_PATH_PREFIX + "bgs/";
		BGS_BORDER_FOLDER = FS_ASSET_PATH_PREFIX + "bgs/borders/";
		SECOND_BORDER_ANIMATION_LOC = BGS_BORDER_FOLDER + "secondborderanimation.txt";
		BASETILE_IMAGE_WIDTH = scaleFS(128);
		BASETILE_IMAGE_HEIGHT = scaleFS(64);

		// The chained assignment makes the default and UI viewports the same design size: 800 x
		// 480, or 1600 x 960 when HIGH_RESOLUTION doubles it.
		VIEWPORT_DEFAULT_WIDTH = UI_VIEWPORT_WIDTH = scale(800);
		VIEWPORT_DEFAULT_HEIGHT = UI_VIEWPORT_HEIGHT = scale(480);
		// Example: a 1280 x 720 screen without high resolution gives SCALE_X 1.6 and SCALE_Y 1.5,
		// so SCALE is 1.6 and UPSCALED is true.
		SCALE_X = VIEWPORT_WIDTH / (float) VIEWPORT_DEFAULT_WIDTH;
		SCALE_Y = VIEWPORT_HEIGHT / (float) VIEWPORT_DEFAULT_HEIGHT;
		SCALE = Math.max(SCALE_X, SCALE_Y);
		// A screen exactly at the design size, such as 800 x 480, gives false. A larger size on
		// either axis gives true.
		UPSCALED = SCALE_X > 1 || SCALE_Y > 1;

		HUD_BOTTOM_WIDTH = UI_VIEWPORT_WIDTH;
		// The bottom HUD and the edit HUD share one height: 100, or 200 on high resolution.
		HUD_BOTTOM_HEIGHT = EDIT_HUD_HEIGHT = scale(100);
		HUD_BASE_X = HUD_BASE_Y = 0;
		// The left HUD takes the viewport height less 90: 480 - 90 = 390, or 960 - 180 = 780 on
		// high resolution.
		HUD_LEFT_HEIGHT = UI_VIEWPORT_HEIGHT - scale(90);
		DUAL_VERTICAL_HUD_WIDTH = scale(80);
		DUAL_VERTICAL_HUD_HEIGHT = scale(300);
		CONTEXT_MENU_TOP_PADDING = scale(10);
		ARROW_GROUP_WIDTH = scale(30);
		QUEST_HUD_WIDTH = scale(100);
		QUEST_HUD_HEIGHT = scale(270);
		QUEST_HUD_PADDING = QUEST_SCROLL_UP_BUTTON_PADDING = scale(5);
		QUEST_SCROLL_BUTTON_LEFT_PADDING = scale(20);
		A_HUD_PROGRESSBAR_WIDTH = scale(120);
		// Unlike its neighbours, this size follows the fluid-stage flag through scaleFS rather
		// than the device resolution.
		CONTAINER_ATTACH_MAX_HEIGHT = scaleFS(200);
		XP_POPUP_LEVEL_TOP_PADDING = scale(60);
		// Negative values scale as well: -15 becomes Math.round(-30f) = -30 on high resolution.
		POPUP_CLOSE_BUTTON_RIGHT_PADDING = POPUP_CLOSE_BUTTON_TOP_PADDING = PADDING_RIGHT_JAM_POPUP_CLOSE_BUTTON = scale(-15);
		MARKET_BROWN_BG_Y = scale(20);
		MARKET_BROWN_BG_RESOURCES_Y = scale(40);
		MARKET_ITEM_IMAGE_WIDTH = MARKET_ITEM_IMAGE_HEIGHT = scale(128);
		RESOURCE_BAR_TOP_PADDING = scale(8);
		RESOURCE_BAR_ITEM_RIGHT_PADDING = scale(20);
		SHOP_PLAN_ITEM_WIDTH = scale(150);
		SHOP_PLAN_ITEM_HEIGHT = scale(120);
		QUESTTASKUI_ICON_WIDTH = QUESTTASKUI_ICON_HEIGHT = scale(80);
		QUEST_OUTRO_ICON_SIZE = scale(256);
		QUEST_COMPLETE_REWARD_ICON_WIDTH = QUEST_COMPLETE_REWARD_ICON_HEIGHT = scale(90);
		FUE_INTRO_ICON_WIDTH = FUE_INTRO_ICON_HEIGHT = scale(64);
		INSPECTABLE_ASSET_IMAGE_WIDTH = INSPECTABLE_ASSET_IMAGE_HEIGHT = scale(200);
		INSPECTABLE_ASSET_NARRATOR_WIDTH = INSPECTABLE_ASSET_NARRATOR_HEIGHT = scale(128);
		INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH = scale(256);
		INSPECTABLE_ASSET_NARRATOR_IMAGE_HEIGHT = scale(300);
		SETTINGS_ITEM_LEFT_PADDING = scale(20);
		SETTINGS_ITEM_BUTTON_RIGHT_PADDING = scale(20);
		SETTINGS_ITEM_BOTTOM_PADDING = scale(10);
		SETTINGS_ITEM_BOTTOM_PADDING1 = scale(20);
		SETTINGS_ITEM_BOTTOM_PADDING2 = scale(8);
		SETTINGS_ITEM_BOTTOM_PADDING3 = scale(4);
		MORE_GAME_ICON_WIDTH = MORE_GAME_ICON_HEIGHT = scale(96);
		MORE_GAMES_ITEMS_BOTTOM_PADDING = MORE_GAMES_ITEM_PADDING = scale(10);
		MORE_GAMES_ITEM_LEFT_PADDING = MORE_GAMES_BUTTON_RIGHT_PADDING = scale(20);
		MORE_GAMES_DESC_TOP_PADDING = MORE_GAMES_BUTTON_BOTTOM_PADDING = scale(10);
		MORE_GAMES_DESC_WRAP_WIDTH = scale(300);

		// Runs after every path, prefix and size above has been set.
		UiAsset.bootInitialize();
	}

	/**
	 * This overload returns the value unchanged without high resolution. With it, Math.round of
	 * the float product returns an int, e.g. 15 becomes 30.
	 */
	public static int scale(int value) {
		return HIGH_RESOLUTION ? Math.round(value * RES_SCALE) : value;
	}

	/**
	 * This overload rounds even without high resolution, so 12.5 gives 13, and 25 on high
	 * resolution. Math.round(double) returns long, hence the int cast. Integer literals pick the
	 * int overload instead.
	 */
	public static int scale(double value) {
		return (int) Math.round(HIGH_RESOLUTION ? value * RES_SCALE : value);
	}

	/**
	 * The factor here is a fixed 2, keyed to the fluid-stage flag and independent of RES_SCALE or
	 * HIGH_RESOLUTION.
	 */
	public static int scaleFS(int value) {
		return FLUIDSTAGE_HIGH_RESOLUTION ? Math.round(value * 2f) : value;
	}

	/** On high-resolution devices "ui/misc/a.png" becomes "hd/ui/misc/a.png"; a path that is already high-res stays as it is. */
	public static String changePathToHighRes(String path) {
		// When HIGH_RESOLUTION is false the short-circuit returns the path untouched, null
		// included; otherwise a null path throws on startsWith.
		return !HIGH_RESOLUTION || path.startsWith(HIGH_RES_PREFIX) ? path : HIGH_RES_PREFIX + path;
	}

	public static int getInitialMapSizeX() {
		return INITIAL_MAP_SIZE;
	}

	public static int getInitialMapSizeY() {
		return INITIAL_MAP_SIZE;
	}

	/**
	 * The middle of the map in x, kept left of the final border for water-side types, and the first
	 * row from the top whose band is of the given type.
	 */
	public static int[] getDefaultGameCenterCoords(TileActor.TileType type, int tilesX) {
		// With the default bounds x is 5.
		int x = (MAP_START_X + MAP_END_X) / 2;
		if (type != TileActor.TileType.LAND) {
			// Example: tilesX 2 gives min(5, -9 - 2) = -11. The object then ends before column -9.
			x = Math.min(x, FINAL_BORDER_START_ISOX - tilesX);
		}
		// y scans down from MAP_END_Y and stops at the first row whose type matches. If none in 10
		// down to -19 matches, the loop exits at -20 and returns it without testing that row.
		int y = MAP_END_Y;
		while (y > MAP_START_Y - 20 && !type.equals(TileActor.getTileTypeFromY(y))) {
			y--;
		}
		return new int[] { x, y };
	}

	/**
	 * Reports the fluid-stage flag, not HIGH_RESOLUTION, so a non-super-HD device can still report
	 * hd=1.
	 */
	public static boolean getHDFlag() {
		return FLUIDSTAGE_HIGH_RESOLUTION;
	}

	public static String getHDFlagExt() {
		// Gives "&hd=1" or "&hd=0". The leading "&" assumes a query string already has a
		// parameter.
		return "&hd=" + (getHDFlag() ? 1 : 0);
	}

	public static String getLocaleExt() {
		// String concatenation turns a null IntlUtils.LOCALE into "&locale=null".
		return "&locale=" + IntlUtils.LOCALE;
	}

	/** The sound pool of Android 2.2 and older is unreliable, so effects stay off there. */
	public static void disableSoundPoolForUnsupportedDevices() {
		// VERSION_CODES.FROYO is API level 8. The strict comparison turns the pool on from API 9.
		SoundConfig.CAN_USE_SOUNDPOOL = Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;
	}
}
