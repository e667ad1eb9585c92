/*
 * Maps rows of the game_params table, each a string id with a text value, and turns them into
 * static tunables the rest of the game reads directly. initializeOnCreate looks up many keys
 * through AssetHelper.getGameParameter and writes the results into the static fields below; a
 * field keeps its initializer when its row is absent. Date values become epoch seconds, numbers go
 * through Integer or Long parsing, flags are compared case-insensitively, and some values are
 * split on commas or colons. The nested GameParam enum supplies the lowercase lookup keys and also
 * offers on-demand reads with defaults and a prefixed-key fallback.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.videoad.AdColonyClient;
import com.draviria.animaltown.videoad.AdFlurryClient;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * ORMLite table mapping; the superclass is parameterized with this class and String, matching the
 * type of the id primary key.
 */
@DatabaseTable(tableName = "game_params")
public class GameParameter extends VerifiableDaoEnabled<GameParameter, String> {

	/**
	 * Primary key, stored in column game_param_id; it holds the key text that GameParam.getKey
	 * produces for a constant.
	 */
	@DatabaseField(id= true,columnName = "game_param_id")
	public String id;
	/**
	 * Raw text for the parameter; how it is read depends on the key, as a date, an integer, a
	 * boolean word, a comma list or a name:count pair.
	 */
	@DatabaseField
	public String value;
	/**
	 * Included in getMD5HashString along with id and value.
	 */
	@DatabaseField
	public String unit;
	/**
	 * Not part of getMD5HashString, so a row that differs only in version gives the same hash
	 * string.
	 */
	@DatabaseField
	public int version;

	/**
	 * No initializer, so this stays null until a BOGO_CATEGORY row is loaded.
	 */
	public static String bogocategory;
	
	
	
	/**
	 * Same text as the columnName on id, so code that builds queries with this constant targets
	 * the primary key column.
	 */
	public static String ID_COLUMN = "game_param_id";

	/**
	 * ORMLite needs a no-argument constructor to create instances when it reads rows.
	 */
	public GameParameter() {
	}
	
	/**
	 * Each start/end pair is in epoch seconds and stays 0 until its row is parsed by
	 * initializeOnCreate.
	 */
	public static long saleStartTime = 0 ;
	public static long saleEndTime = 0 ;
	
	public static long holidayStartTime = 0 ;
	public static long holidayEndTime = 0 ;
	
	public static long progressiveStartTime = 0 ;
	public static long progressiveEndTime = 0 ;
	
	public static long resourceSaleStartTime = 0 ;
	public static long resourceSaleEndTime = 0 ;
	
	public static long tapjoySaleStartTime = 0;
	public static long tapjoySaleEndTime = 0;
	
	/**
	 * Default of 24 * 3600 = 86400, replaced by Long.parseLong of the SALE_PROGRESSIVE_TIMER row
	 * when present.
	 */
	public static long saleProgressiveTimer = 24 * 3600 ;
	public static long holidayProgressiveTimer = 24 * 3600 ;
	/**
	 * Default of 72 * 3600 = 259200.
	 */
	public static long resourceUpsellResetTimer = 72 * 3600 ;
	
	/**
	 * These three lists stay null unless their rows exist, so readers have to handle null.
	 */
	public static List<String> genericPopupActivatedEvents;
	public static List<String> genericPopupCloseEvents;
	public static List<String> limitedEditionAssets;
	
	public static long leHelperSaleStartTime = 0 ;
	public static long leHelperSaleEndTime = 0 ;

	/**
	 * Set both ways from its row: "true" in any case gives true, any other text gives false.
	 */
	public static boolean showDiscountInSalePopup = true;
	
	/**
	 * The same holds here; the next three flags, by contrast, are only ever switched on, so a row
	 * holding "false" leaves their false default.
	 */
	public static boolean resetFinalBorderActorIssue = true;
	public static boolean resetNewExpansionThicket = false;
	public static boolean resetOldExpansionThicket = false;
	public static boolean canPlaceonResetThicket = false;
	public static long goldenSeedSaleStartTime = 0;
	public static long goldenSeedSaleEndTime = 0;
	public static long helperAxeSaleStartTime = 0;
	public static long helperAxeSaleEndTime = 0;
	/**
	 * Default 2 * 60 = 120, overwritten by Integer.parseInt of RESUME_SESSION_THRESHOLD.
	 */
	public static int sessionResumeThreshold = 2 * 60;
	public static long lostCargoStartTime = 0;
	public static long lostCargoEndTime = 0;
	public static int LostCargoSize = 5;
	public static long scratchOffTicketStartTime = 0;
	public static long scratchOffTicketEndTime = 0;
	public static long spinTheWheelStartTime = 0;
	public static long spinTheWheelEndTime = 0;
	public static long jackpotStartTime = 0;
	public static long jackpotEndTime = 0;
	/**
	 * Declared long, but initializeOnCreate parses it with Integer.parseInt, so only values within
	 * the int range are accepted before widening.
	 */
	public static long jackpot_id = 0;
	/**
	 * Stored verbatim from JACKPOT_INITIAL_REWARD; this class doesn't interpret the format.
	 */
	public static String jackpot_initial_reward = "gold:1000";
	/**
	 * Default 240 * 60 = 14400, read from the JACkPOT_DATA_INTERVAL key with Integer.parseInt.
	 */
	public static long jackpot_data_interval = 240 * 60;
	public static String jackpot_reward = "100@silver:10";
	public static int jackpot_user_contribution = 10;
	public static int notificationMinTime = 3600;
	public static int notificaationThrottlingVelocity = 4 * 3600;
	public static int notificationThrottlingvolume = 2;
	
	/**
	 * Copied as text from UNFINISHED_BUILDING_SELLING_COST; no parsing of the resource:amount form
	 * happens here.
	 */
	public static String unfinishedBuidlingSellingCost = "silver:500";
	
	public static String lePermiumAssetReward = "";
	public static String leExpansionReward = "";
	public static int maxWalkingHelpers = 2 ;
	public static int maxResourceContract = 2 ;
	public static String specialBannerLE = "";
	/**
	 * Default 10 * 1000 = 10000, replaced from INITIAL_POPUPS_INTERVAL with Long.parseLong.
	 */
	public static long initialPopupsInterval = 10 * 1000;
	
	public static long moveToInventoryProgressiveTimer = 24 * 3600 ;
	
	public static int gameplayNotificationMinTime = 3600;
	public static int gameplayNotificationThrottlingVolume= 4;
	public static int gameplayNotificationThrottlingVelocity = 4*3600;
	
	public static int gameReminderNotificationMinTime = 3600;
	public static int gameReminderNotificationThrottlingVolume = 2;
	public static int gameReminderNotificationThrottlingVelocity = 4*3600;
	/**
	 * Window start and close are plain integers, 10 and 22 by default, read from
	 * NOTIFICATION_WINDOW_START_TIME and NOTIFICATION_WINDOW_CLOSE_TIME.
	 */
	public static int gameNotificationWindowStart = 10;
	public static int gameNotificationWindowClose = 22;
	
	public static int gameReminderNotificationMaxCount = 50;
	public static int maxNotificationDaily = 5;
	
	/**
	 * Only ever cleared: a PUSH_NOTIFICATION_FLAG row equal to "false" in any case sets it false,
	 * and any other text keeps true.
	 */
	public static boolean pushNotificationFlag = true;
	public static boolean sendInstalledAppsFlag = false;
	/**
	 * Default 720 * 60 * 60 = 2,592,000.
	 */
	public static int sendInstalledAppsInterval = 720 * 60 * 60;
	public static boolean socialHud = true;
	/**
	 * Like pushNotificationFlag, only a FAKE_ASSET_STATE_TIME_DIFF row of "false" changes it.
	 */
	public static boolean fakeStateTimeDiff = true;
	public static boolean showHelperOutfitIcon =false;
	public static boolean showLocationIcon =false;
	public static int maxsocialnotifications = 5;
	public static int maxsocialinvites = 10;
	
	/**
	 * Defaults of 86400 and 22 * 3600 = 79200, each replaced with Long.parseLong of its row.
	 */
	public static long social_request_expiry_time = 24 * 3600;
	public static long social_invite_timeout = 22 * 3600;
	
	/**
	 * Default 6 * 100 = 600, read from REFRESH_USER_SOCIAL_DATA.
	 */
	public static long refreshSocialDataWindow = 6 * 100;
	public static long bogoEndTime = 0;
	public static long bogoStartTime = 0;
	/**
	 * 0 until BOGO_RATIO is present; BOGO_SALE_START_TIME and BOGO_SALE_END_TIME fill the two
	 * times above as epoch seconds.
	 */
	public static int bogoratio = 0;
	
	/**
	 * When the row exists the parsed number is also pushed to KiwiGame.deviceApp for the matching
	 * provider name, so the field and the device-side priority agree.
	 */
	public static int adColonyPriority = 1; // default priority, overridden by the game parameter
	public static int adFlurryPriority = 2; // default priority, overridden by the game parameter
	public static long videoAdInterval = 24 * 3600;
	public static long maxVideoAdCount = 1;
	public static String videoAdActorAssetId = "";
	/**
	 * videoAdCollectable and videoAdRewardCount are filled together from one VIDEO_AD_REWARD value
	 * of the form name:count.
	 */
	public static String videoAdCollectable = "sw_movie_stub_collectable";
	public static int videoAdRewardCount = 2;
	
	public static String zoomedAsset = "sw_video_ad";
	/**
	 * Starts true and is only set false when BOGO_FEATURED parses to exactly 1; any other integer
	 * leaves it true.
	 */
	public static boolean notbogofeatured = true;
	
	/**
	 * Default 1000, replaced from ALL_ASSET_VISIBILITY_LEVEL.
	 */
	public static int all_asset_visibility_level = 1000;
	
	public static int maxlevel = 150;
	public static String explorationTaskCost = "axe:1";
	
	/**
	 * Call after the game_params rows are reachable through AssetHelper; every assignment runs in
	 * one try block, so the first row that fails to parse stops all later assignments, while
	 * fields already written keep their new values.
	 */
	public static void initializeOnCreate() {
		try {
			// A null return means no row for the key; the field then keeps its default.
			GameParameter param = AssetHelper.getGameParameter(GameParam.SALE_START_TIME.getKey());
			if( param != null )
			{
				// kk is the 1-24 hour field; the pattern carries no zone, so the text is read in
				// the device's default time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				// Single quotes are stripped before parsing, and dividing the milliseconds by 1000
				// yields seconds; for example 1,500 ms truncates to 1.
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				saleStartTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.SALE_END_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				saleEndTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.HOLIDAY_START_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				holidayStartTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.HOLIDAY_END_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				holidayEndTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.PROGRESSIVE_SALE_START_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				progressiveStartTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.PROGRESSIVE_SALE_END_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				progressiveEndTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_START_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				resourceSaleStartTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_END_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				resourceSaleEndTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.TAPJOY_SALE_START_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				tapjoySaleStartTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.TAPJOY_SALE_END_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				tapjoySaleEndTime = dt.getTime() /1000;
			}
			
			// A non-numeric value throws NumberFormatException here and ends the load through the
			// outer catch.
			param = AssetHelper.getGameParameter(GameParam.SALE_PROGRESSIVE_TIMER.getKey());
			if( param != null )
			{
				saleProgressiveTimer = Long.parseLong(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.HOLIDAY_PROGRESSIVE_TIMER.getKey());
			if( param != null )
			{
				holidayProgressiveTimer = Long.parseLong(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.RESOURCE_UPSELL_RESET_TIMER.getKey());
			if( param != null )
			{
				resourceUpsellResetTimer = Long.parseLong(param.value);
			}
			
			// Arrays.asList over the split gives a fixed-size list; "a,b" yields [a, b], spaces
			// are not trimmed, and trailing empty entries are dropped by split.
			param = AssetHelper.getGameParameter(GameParam.NEW_GENERIC_CLOSE_EVENT_POPUPS.getKey());
			if( param != null )
			{
				genericPopupCloseEvents = Arrays.asList(param.value.split(","));
			}
			
			param = AssetHelper.getGameParameter(GameParam.LIMITED_EDITION_ASSETS.getKey());
			if( param != null )
			{
				limitedEditionAssets = Arrays.asList(param.value.split(","));
			}
			
			param = AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey());
			if( param != null )
			{
				unfinishedBuidlingSellingCost = param.value;
			}
			
			param = AssetHelper.getGameParameter(GameParam.LE_SPECIAL_BANNER.getKey());
			if( param != null )
			{
				specialBannerLE = param.value;
			}
			
			param = AssetHelper.getGameParameter(GameParam.LE_PREMIUM_ASSET_REWARD.getKey());
			if( param != null )
			{
				lePermiumAssetReward = param.value;
			}
			
			param = AssetHelper.getGameParameter(GameParam.LE_EXPANSION_REWARD.getKey());
			if( param != null )
			{
				leExpansionReward = param.value;
			}
			
			param = AssetHelper.getGameParameter(GameParam.NEW_GENERIC_SHOWN_EVENT_POPUPS.getKey());
			if( param != null )
			{
				genericPopupActivatedEvents = Arrays.asList(param.value.split(","));
			}
			
			
			// Writes into Config.MARKET_ASSET_VISIBILITY_LEVEL, a static owned by another class,
			// not a field of this one.
			param = AssetHelper.getGameParameter(GameParam.MARKET_ITEM_VISIBLITY_LEVEL.getKey());
			if( param != null )
			{
				Config.MARKET_ASSET_VISIBILITY_LEVEL  = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.LE_HELPER_SALE_START_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				leHelperSaleStartTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.LE_HELPER_SALE_END_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				leHelperSaleEndTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.INITIAL_POPUPS_INTERVAL.getKey());
			if( param != null )
			{
				initialPopupsInterval = Long.parseLong(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.RESET_NEW_EXPANSION_THICKET.getKey());
			// Checking param first short-circuits, so a missing row never reaches
			// compareToIgnoreCase.
			if( param != null &&  param.value.compareToIgnoreCase("true") == 0)
			{
				resetNewExpansionThicket = true;
			}
			
			// Unlike the thicket flags, this one is set both ways, so a row can also turn the
			// feature off.
			param = AssetHelper.getGameParameter(GameParam.SHOW_DISCOUNT_IN_SALE_POPUP.getKey());
			if( param != null )
			{
				if( param.value.compareToIgnoreCase("true") == 0 )
					showDiscountInSalePopup = true;
				else
					showDiscountInSalePopup = false;
			}
			
			param = AssetHelper.getGameParameter(GameParam.RESET_OLD_EXPANSION_THICKET.getKey());
			if( param != null &&  param.value.compareToIgnoreCase("true") == 0)
			{
				resetOldExpansionThicket = true;
			}
			
			param = AssetHelper.getGameParameter(GameParam.RESET_CAN_PLACEON_THICKET.getKey());
			if( param != null &&  param.value.compareToIgnoreCase("true") == 0)
			{
				canPlaceonResetThicket = true;
			}
			
			param = AssetHelper.getGameParameter(GameParam.RESET_FINAL_BORDER_ISSUE.getKey());
			if( param != null )
			{
				if( param.value.compareToIgnoreCase("true") == 0 )
					resetFinalBorderActorIssue = true;
				else
					resetFinalBorderActorIssue = false;
			}
			
			
			
			param = AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_START_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				goldenSeedSaleStartTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_END_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				goldenSeedSaleEndTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.HELPER_AXE_SALE_START_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				helperAxeSaleStartTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_START_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				goldenSeedSaleStartTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_END_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				goldenSeedSaleEndTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.HELPER_AXE_SALE_END_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				helperAxeSaleEndTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.LOST_CARGO_START_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				lostCargoStartTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.LOST_CARGO_END_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				lostCargoEndTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.LOST_CARGO_SIZE.getKey());
			if( param != null )
			{
				LostCargoSize = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.SCRATCHOFF_TICKET_START_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				scratchOffTicketStartTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.SCRATCHOFF_TICKET_END_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				scratchOffTicketEndTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.SPIN_THE_WHEEL_START_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				spinTheWheelStartTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.SPIN_THE_WHEEL_END_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				spinTheWheelEndTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_START_TIME.getKey());
			if( param != null )
			{
				// Appending " CDT" and using a zone-aware pattern in Locale.US pins jackpot times
				// to that zone regardless of the device zone; the quote removal runs after the
				// suffix is added.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss z", Locale.US);
				Date dt = sdf.parse((param.value.concat(" CDT")).replaceAll("'", ""));
				jackpotStartTime = dt.getTime()/1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_END_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss z", Locale.US);
				Date dt = sdf.parse((param.value.concat(" CDT")).replaceAll("'", ""));
				jackpotEndTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_ID.getKey());
			if (param != null) {
				// Integer.parseInt rejects values outside the int range even though the target is
				// long.
				jackpot_id = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_INITIAL_REWARD.getKey());
			if (param != null) {
				jackpot_initial_reward = param.value;
			}
			
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_REWARD.getKey());
			if (param != null) {
				jackpot_reward = param.value;
			}
			
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_USER_CONTRIBUTION.getKey());
			if (param != null) {
				jackpot_user_contribution = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.JACkPOT_DATA_INTERVAL.getKey());
			if (param != null) {
				jackpot_data_interval = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.RESUME_SESSION_THRESHOLD.getKey());
			if( param != null )
			{
				sessionResumeThreshold = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.LOST_CARGO_SIZE.getKey());
			if( param != null )
			{
				LostCargoSize = Integer.parseInt(param.value);
			}
			
			
			param = AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_START_TIME.getKey());
			if (param != null) {
				gameNotificationWindowStart = Integer.parseInt(param.value);
			}
			
			
			param = AssetHelper.getGameParameter(GameParam.MAX_WALKING_HELPERS.getKey());
			if( param != null )
			{
				maxWalkingHelpers = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.MAX_RESOURCE_CONTRACT.getKey());
			if( param != null )
			{
				maxResourceContract = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.INITIAL_POPUPS_INTERVAL.getKey());
			if (param != null) {
				initialPopupsInterval = Long.parseLong(param.value) ;
			}
			
			param = AssetHelper.getGameParameter(GameParam.NOTIFICATION_MIN_TIME.getKey());
			if (param != null) {
				notificationMinTime = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_CLOSE_TIME.getKey());
			if (param != null) {
				gameNotificationWindowClose = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_MIN_TIME.getKey());
			if (param != null) {
				gameplayNotificationMinTime = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY.getKey());
			if (param != null) {
				gameplayNotificationThrottlingVelocity = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME.getKey());
			if (param != null) {
				gameplayNotificationThrottlingVolume = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MIN_TIME.getKey());
			if (param != null) {
				gameReminderNotificationMinTime = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY.getKey());
			if (param != null) {
				gameReminderNotificationThrottlingVelocity = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME.getKey());
			if (param != null) {
				gameReminderNotificationThrottlingVolume = Integer.parseInt(param.value);
			}
			

			param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MAX_COUNT.getKey());
			if (param != null) {
				gameReminderNotificationMaxCount = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
			if (param != null) {
				maxNotificationDaily = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
			if (param != null) {
				maxNotificationDaily = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.ADCOLONY_PRIORITY.getKey());
			if (param != null) {
				adColonyPriority = Integer.parseInt(param.value);
				// Parsing comes first so the stored field is valid before it is forwarded to the
				// device app.
				KiwiGame.deviceApp.setVideoAdProviderPrioriy(AdColonyClient.providerName ,adColonyPriority);
			}
			
			param = AssetHelper.getGameParameter(GameParam.ADFLURRY_PRIORITY.getKey());
			if (param != null) {
				adFlurryPriority = Integer.parseInt(param.value);
				KiwiGame.deviceApp.setVideoAdProviderPrioriy(AdFlurryClient.providerName ,adFlurryPriority);
			}
			
			
			param = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
			if (param != null) {
				maxNotificationDaily = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.PUSH_NOTIFICATION_FLAG.getKey());
			// Only the exact word "false", ignoring case, switches push notifications off.
			if (param != null && param.value.compareToIgnoreCase("false") == 0) {
				pushNotificationFlag =false;
			}
			
			
			param = AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey());
			if (param != null) {
				unfinishedBuidlingSellingCost = param.value;
			}
			
			param = AssetHelper.getGameParameter(GameParam.VIDEO_AD_INVERVAL.getKey());
			if (param != null) {
				videoAdInterval = Long.parseLong(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.MAX_VIDEO_AD_COUNT.getKey());
			if (param != null) {
				maxVideoAdCount = Long.parseLong(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.VIDEO_AD_ACTOR_ASSET_ID.getKey());
			if (param != null) {
				videoAdActorAssetId = param.value;
			}
			
			param = AssetHelper.getGameParameter(GameParam.ZOOMED_ASSET.getKey());
			if (param != null) {
				zoomedAsset = param.value;
			}
			
			param = AssetHelper.getGameParameter(GameParam.VIDEO_AD_REWARD.getKey());
			if (param != null) {
				// Only a two-part value is applied: "sw_movie_stub_collectable:2" sets the
				// collectable and a count of 2, while "a:b:c" or a value with no colon leaves both
				// defaults.
				String [] values = param.value.split(":");
				// A non-numeric count still throws from Integer.parseInt after the collectable has
				// already been assigned.
				if(values.length == 2) {
					videoAdCollectable = values[0];
					videoAdRewardCount = Integer.parseInt(values[1]);
				}
			}

			param = AssetHelper.getGameParameter(GameParam.MOVE_TO_INVENTORY_PROGRESSIVE_TIMER.getKey());
			if (param != null) {
				moveToInventoryProgressiveTimer = Long.parseLong(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.FAKE_ASSET_STATE_TIME_DIFF.getKey());
			if (param != null && param.value.compareToIgnoreCase("false") == 0) {
				fakeStateTimeDiff =false;
			}
			
			param = AssetHelper.getGameParameter(GameParam.REFRESH_USER_SOCIAL_DATA.getKey());
			if (param != null) {
				refreshSocialDataWindow = Long.parseLong(param.value);
			}
			

			param = AssetHelper.getGameParameter(GameParam.ALL_ASSET_VISIBILITY_LEVEL.getKey());
			if (param != null) {
				all_asset_visibility_level = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_NOTIFICATION_DAILY.getKey());
			if (param != null) {
				maxsocialnotifications = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.SOCIAL_REQUEST_EXPIRY_TIME.getKey());
			if (param != null) {
				social_request_expiry_time = Long.parseLong(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT.getKey());
			if (param != null) {
				social_invite_timeout = Long.parseLong(param.value);
			} 
			 
			param = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_FLAG.getKey());
			if (param != null) {
				if(param.value.compareToIgnoreCase("true") == 0) {
					sendInstalledAppsFlag = true;
				} else {
					sendInstalledAppsFlag = false;
				}
			}
			
			param = AssetHelper.getGameParameter(GameParam.SHOW_LOCATION_ICON.getKey());
			if (param != null) {
				if(param.value.compareToIgnoreCase("true") == 0) {
					showLocationIcon = true;
				} else {
					showLocationIcon = false;
				}
			}

			param = AssetHelper.getGameParameter(GameParam.SHOW_HELPER_OUTFIT_ICON.getKey());
			if (param != null) {
				if(param.value.compareToIgnoreCase("true") == 0) {
					showHelperOutfitIcon = true;
				} else {
					showHelperOutfitIcon = false;
				}
			}
			
			param = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_INTERVAL.getKey());
			if (param != null) {
				sendInstalledAppsInterval =Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_INVITES.getKey());
			if (param != null) {
				maxsocialinvites = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.BOGO_CATEGORY.getKey());
			if (param != null) {
				bogocategory = param.value.toString();
			}
			
			param = AssetHelper.getGameParameter(GameParam.EXPLORATION_TASK_COST.getKey());
			if (param != null) {
				explorationTaskCost = param.value.toString();
			}
			
			param = AssetHelper.getGameParameter(GameParam.BOGO_RATIO.getKey());
			// No braces, so only the assignment depends on the null check.
			if(param != null)
				bogoratio = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.BOGO_SALE_END_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				bogoEndTime = dt.getTime() /1000;
			}
			param = AssetHelper.getGameParameter(GameParam.BOGO_SALE_START_TIME.getKey());
			if( param != null )
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date dt = sdf.parse(param.value.replaceAll("'", ""));
				bogoStartTime = dt.getTime() /1000;
			}
			
			param = AssetHelper.getGameParameter(GameParam.BOGO_FEATURED.getKey());
			if( param != null )
			{
				// Any non-integer text throws and ends the load through the catch below.
				int bogo_featured = Integer.parseInt(param.value);
				if (bogo_featured == 1) {
					notbogofeatured = false;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getMD5HashString() {
		// String concatenation turns a null unit or value into the text "null" rather than
		// throwing.
		return id + value + unit;
	}

	/**
	 * Leaves unit null and version 0; the value is stored as given, with no parsing.
	 */
	public GameParameter(String key, String value) {
		super();
		this.id = key;
		this.value = value;
	}

	/**
	 * Each constant names one game_params key; initializeOnCreate reads only some of them, and the
	 * others can be fetched on demand with the getValue methods.
	 */
	public enum GameParam {
		SALE_START_TIME, 
		SALE_END_TIME,
		HOLIDAY_START_TIME,
		HOLIDAY_END_TIME,
		PROGRESSIVE_SALE_START_TIME, 
		PROGRESSIVE_SALE_END_TIME,
		RESOURCE_SALE_START_TIME,
		RESOURCE_SALE_END_TIME,
		SALE_PROGRESSIVE_TIMER,
		HOLIDAY_PROGRESSIVE_TIMER, 
		MARKET_ITEM_VISIBLITY_LEVEL, 
		PROMO_INITIAL_LEVEL,
		PROMO_INCREMENTAL_TIME,
		GLOBAL_LE_QUESTS_DELTA_END_TIME,
		SPEED_UP_PER_HOUR_COST,
		SPEED_UP_PER_MIN_COST,
		SPEED_UP_MINIMUM_COST,
		SOCIAL_REQUEST_EXPIRY_TIME,
		SOCIAL_INVITE_TIMEOUT,
		TAPJOY_SALE_START_TIME,
		TAPJOY_SALE_END_TIME,
		TAPJOY_SALE_RESOURCE,
		TAPJOY_SALE_PERCENTAGE,
		INVENTORY_COLLECTABLE_ID,
		INITIAL_FREE_INVENTORY_SLOT,
		INITIAL_FREE_INVITE_SLOT,
		NEW_GENERIC_CLOSE_EVENT_POPUPS,
		NEW_GENERIC_SHOWN_EVENT_POPUPS,
		LE_HELPER_SALE_HELPER_ID,
		LE_HELPER_SALE_START_TIME,
		LE_HELPER_SALE_END_TIME,
		HELPER_AXE_SALE_START_TIME,
		HELPER_AXE_SALE_END_TIME,
		INITIAL_DEBRIS_BATCH_COUNT,
		DEFAULT_TRADE_EXCHANGE_COUNT,
		THEMED_CONTENT_POPUP_MAX_COUNT,
		REQUEST_COUNT_TO_SEND_CDN_METRIC,
		ASSET_SERVER_URL,
		DEFAULT_NEIGHBOR_USERID,
		RESET_NEW_EXPANSION_THICKET,
		RESET_OLD_EXPANSION_THICKET,
		RESET_FINAL_BORDER_ISSUE,		
		GOLDEN_SEED_SALE_START_TIME, 
		GOLDEN_SEED_SALE_END_TIME,
		LOST_CARGO_START_TIME,
		LOST_CARGO_END_TIME,
		SCRATCHOFF_TICKET_START_TIME,
		SCRATCHOFF_TICKET_END_TIME,
		SPIN_THE_WHEEL_START_TIME,
		SPIN_THE_WHEEL_END_TIME,
		NOTIFICATION_MIN_TIME,
		NOTIFICATION_THROTTLING_VELOCITY,
		NOTIFICATION_THROTTLING_VOLUME,
		FEATURE_INTRO_POPUPS,
		MAX_LIMIT_ON_CROPS,
		MAX_LIMIT_ON_DECORATIONS,
		SHOW_DISCOUNT_IN_SALE_POPUP,
		RESOURCE_UPSELL_RESET_TIMER,
		RESOURCE_UPSELL_PROBABILITY,
		LIMITED_EDITION_ASSETS,
		MAX_WALKING_HELPERS,
		LE_PREMIUM_ASSET_REWARD,
		LE_EXPANSION_REWARD,
		MOVIE_STUB_COLLECTABLE,
		MAX_RESOURCE_CONTRACT,
		RESET_CAN_PLACEON_THICKET,
		RESUME_SESSION_THRESHOLD,
		LOST_CARGO_SIZE,
		UNFINISHED_BUILDING_SELLING_COST,
		MOVE_TO_INVENTORY_PROGRESSIVE_TIMER,
		GAME_REMINDER_NOTIFICATION_MAX_COUNT,
		MAX_NOTIFICATION_DAILY,
		GAME_PLAY_NOTIFICATION_MIN_TIME,
		GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME,
		GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY,
		GAME_REMINDER_NOTIFICATION_MIN_TIME,
		GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME,
		GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY,
		NOTIFICATION_WINDOW_START_TIME,
		NOTIFICATION_WINDOW_CLOSE_TIME,
		PUSH_NOTIFICATION_FLAG,
		FAKE_ASSET_STATE_TIME_DIFF, 
		REFRESH_USER_SOCIAL_DATA,
		MAX_SOCIAL_NOTIFICATION_DAILY,
		SEND_INSTALLED_APPS_FLAG,
		SEND_INSTALLED_APPS_INTERVAL,
		MAX_SOCIAL_INVITES,
		SHOW_HELPER_OUTFIT_ICON,
		SHOW_LOCATION_ICON,
		MANDATORY_FORCE_UPDATE_REQUIRED_VERSIONS,
		LE_SPECIAL_BANNER,
		INITIAL_POPUPS_INTERVAL,
		BOGO_SALE_END_TIME,
		BOGO_SALE_START_TIME,
		BOGO_FEATURED,
		BOGO_RATIO,
		BOGO_CATEGORY,
		EXPLORATION_TASK_COST,
		STATIC_DIFF_SERVICE_DISABLED,
		ALL_ASSET_VISIBILITY_LEVEL,
		ADCOLONY_PRIORITY,
		ADFLURRY_PRIORITY,
		VIDEO_AD_INVERVAL,
		MAX_VIDEO_AD_COUNT,
		VIDEO_AD_ACTOR_ASSET_ID,
		VIDEO_AD_REWARD,
		ZOOMED_ASSET,
		JACKPOT_START_TIME,
		JACKPOT_END_TIME,
		JACKPOT_INITIAL_REWARD,
		JACKPOT_ID,
		JACKPOT_REWARD,
		JACkPOT_DATA_INTERVAL,
		JACKPOT_USER_CONTRIBUTION,
		;

		private String prefix = null;
		/**
		 * Enum constants are single instances, so this field is shared by every caller of a
		 * constant and overwritten by each getValue call.
		 */
		private GameParameter param = null;
		/**
		 * The key is the constant's name passed through Utility.toLowerCase; the database lookups
		 * here all go through this form.
		 */
		public String getKey(){
			return Utility.toLowerCase(name());
		}
		/**
		 * Returns null when the row is missing, so callers must check before parsing.
		 */
		public String getValue() {
			param = AssetHelper.getGameParameter(getKey());
			return param != null ? param.value : null;
		} 
		/**
		 * Same lookup, but the caller's default replaces null when no row exists.
		 */
		public String getValue(String defaultValue) {
			param = AssetHelper.getGameParameter(getKey());
			return param != null ? param.value : defaultValue;
		}
		
		/**
		 * If Game parameter is not prefixed with given 'prefix' then return the non-prefixed value if exists
		 * otherwise 'defaultValue' will be returned.
		 * 
		 * @param prefix : prefix of the game parameter key; the prefixed value is returned if it exists
		 * @param defaultValue : returned when neither the prefixed nor the non-prefixed game parameter exists.
		 * @return : Game parameter value for non-prefixed/prefixed game parameter. 
		 */
		public String getValue(String prefix, String defaultValue){
			// The prefixed key is tried first, built as the converted prefix, an underscore, then
			// getKey(); if that row is missing the plain key is tried, and only when both are
			// missing is defaultValue returned unchanged.
			param =  AssetHelper.getGameParameter(Utility.toLowerCase(prefix)+"_"+getKey());
			if(param == null)
				{
				param = AssetHelper.getGameParameter(getKey());
					if(param != null)
						defaultValue = param.value;
				}
			else
				defaultValue = param.value;
			
			
			return defaultValue;
		}
		
		/**
		 * Falls back to the default only when the row is missing; a present but non-numeric value
		 * throws NumberFormatException to the caller.
		 */
		public int getIntValue(int defaultValue){
			String value = getValue();
			return (value != null)?Integer.parseInt(value):defaultValue;
		}
		
	}

}
