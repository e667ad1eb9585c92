/*
 * Holds the game's fixed user-interface strings as enum constants, each with an English default
 * text, and resolves the text to show at run time. Text is looked up lazily for each constant
 * through the translation table, keyed by the constant's name. When no translation exists, it
 * falls back to the English default. Each constant caches the resolved string together with the
 * language it was resolved for, and reloads it on the next call once the current locale maps to a
 * different language. A static map, filled once after all constants exist, lets callers find a
 * constant from a string key in any letter case.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant's name, not its English text, is the key for translation and for getUiText.
 * Renaming a constant changes which translation it finds, while editing the English text only
 * changes the fallback.
 */
public enum UiText {
    /**
     * The constructor argument becomes defaultText only; no translation is read until the first
     * getText call on the constant.
     */
    LOCATION("SELECT A LOCATION"),
    COMING_SOON("Coming Soon!"),
    ATLANTIS("Atlantis"),
    /**
     * The "\n" splits the label over two lines wherever the text is drawn with line breaks
     * honoured.
     */
    SHIPWRECKED_LOST_ISLAND("Shipwrecked\nLost Island"),
    ERROR("Something's not right!!"),
    POPUP_EXIT_GAME_TITLE("EXIT GAME"),
    POPUP_EXIT_GAME_DESC("Do you want to exit the game?"),

    /**
     * Ends with a space because a value is joined straight on with no separator, for example
     * getText("5") returns "UNLOCK AT XP LEVEL 5".
     */
    UNLOCK_ASSET_AT_LEVEL("UNLOCK AT XP LEVEL "),
    POPUP_BUY_ALL("BUY ALL ITEMS"),

    POPUP_NETWORK_ERROR_TITLE("Etherweb Lost!"),
    POPUP_NETWORK_ERROR_DESC("We've lost our magic connection to you. Please confirm you're online and try again."),
    POPUP_SERVER_ERROR_TITLE("Uh oh ..."),
    POPUP_SERVER_ERROR_DESC("Carson must be tinkering with the servers again... Please give us a few minutes and try again"),
    MULTI_DEVICE_CONNECTION_DESC("Multiple connections Detected. Please Force Stop the App, Settings->Apps->WestBound->Force Stop and Restart the Game"),
    RETRY("Retry"),
    EXIT("Exit"),
    /**
     * Starts with an apostrophe and no name, so it only reads correctly when placed after another
     * string.
     */
    KIWIS_HOME("'s Home"),
    WESTBOUND("Westbound"),
    AVAILABLE("Available: "),
    GAME_UPDATE_OPTONAL_TITLE("UPDATE AVAILABLE!"),
    GAME_UPDATE_OPTIONAL_DESC("New game content\navailable!\nUpdate Westbound for\nmore fun stuff!"),
    GAME_UPDATE_FORCED_TITLE("UPDATE NEEDED!"),
    GAME_UPDATE_FORCED_DESC("Please update\nWestbound to\nkeep playing!"),

    SETTINGS_TITLE("SETTINGS"),
    SETTINGS_MUSIC_LABEL("Music"),
    SETTINGS_SOUND_LABEL("Sound FX"),
    SETTINGS_LANGUAGE_LABEL("Language"),
    SETTINGS_HD_LABEL("HD Support"),
    /**
     * Neither getText method replaces the '#' inside a text, so any substitution has to happen in
     * the caller.
     */
    SETTINGS_SOCIAL_LOGOUT_LABEL("Login to #"),
    SETTINGS_NOTIFICATIONS_LABEL("NOTIFICATIONS"),
    SETTINGS_SOCIAL_LABEL("Social"),
    SETTINGS_HARVEST_LABEL("Harvest"),
    SETTINGS_REMINDERS_LABEL("Game Reminders"),
    SETTINGS_MORE_GAMES("MORE GAMES"),
    SETTINGS_MORE_KIWI_GAMES("MORE NORTHWIND GAMES"),
    SETTINGS_ABOUT_KIWI("ABOUT US"),
    SETTINGS_COMMUNITY("COMMUNITY SUPPORT"),
    /**
     * Has the same English text as SETTINGS_COMMUNITY, but lookup uses the constant name, so each
     * of the two can receive a different translation.
     */
    SETTINGS_COMMUNITY_HEADING("COMMUNITY SUPPORT"),
    SOCIAL_NOW_VISITING("NOW VISITING #'s Island"),
    BUNNY_GAME_NAME("Talking Sally Bunny"),
    INSTALL("INSTALL"),
    KIWI_WEB_ADDRESS("www.northwind.example"),
    KIWI_INFO_ADDRESS("support@northwind.example"),
    KIWI_EMAIL_SUBJECT("WestBound"),
    TERMS("Terms of Service"),
    POLICY("Privacy Policy"),
    RIGHTS_RESERVED("Copyright Northwind Inc. All rights reserved."),
    ON("ON"),
    OFF("OFF"),
    DISCONNECT("DisConnect"),
    CONNECT("Connect"),
    JAM_POPUP_QUESTION("Would like to buy some more?"),
    JAM_POPUP_TITLE("NOT ENOUGH #"),
    COMPLETE_ASSET_POPUP_BUY_ALL("BUY ALL ITEMS"),
    COMPLETE_CONTRACT_POPUP_BUY_ALL("BUY ALL"),
    COMPLETE_ASSET_POPUP_COMPLETE("COMPLETE BUILDING!"),
    START_CONTRACT("START CONTRACT!"),
    COMPLETE_ASSET_EPIC_POPUP_MAIN_BUTTON("BUILD #"),
    SET_SAIL("SET SAIL!"),
    MOVE_POPUP_TITLE("MOVE TO INVENTORY"),
    MOVE_ITEM("MOVE ITEM"),
    INVENTORY_BUY_POPUP_TITLE("NOT ENOUGH INVENTORY"),
    GO_TO_INVENTORY("Go to Inventory"),
    TRADE_POPUP_TITLE("Trade goods around the world!"),
    SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE("Open More Neighbor Slots!"),
    SOCIAL_GIFT_ALREADY_SENT_TEXT("Oh no! Looks like you've already sent a gift to this neighbor. You can send another gift tomorrow."),
    SOCIAL_GIFT_EXHAUSTED_TEXT("Oh no! Looks like you have completely exhausted your today's gift supply. You can not choose one more friend."),
    /**
     * This and the FOOTER constant below are two halves of one sentence, and neither reads as
     * complete alone. The words in between have to be supplied by the caller.
     */
    SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_HEADER("Oh no! Looks like you've sent all of your"),
    SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_FOOTER("today. You can send more tomorrow."),
    SOCIAL_GIFT_ALREADY_REQUESTED_TEXT("Oh no! Looks like you've already asked this neighbor. You can request some other neighbor."),
    SOCIAL_INVITE_ALREADY_SENT_TEXT("Oh no! Looks like you've already invited this neighbor."),
    SOCIAL_VISITING_SAME_NEIGHBOR_TEXT("You are already visiting this Neighbor"),
    SOCIAL_ALL_NEIGHBORS_VISITED_TEXT("Oh no! Looks like you've visited all your neighbors. Would you like to invite more?"),
    NEIGHBOR_TOWN_HARVEST_TEXT("Return to Harvest in"),
    SOCIAL_USER_NOT_FOUND("Sorry Dear, I couldn't find anyone matching that name. Please try again"),
    SOCIAL_NO_RECOMMENDATIONS("Sorry Dear, I couldn't recommend anyone at this time, please try again"),
    SOCIAL_SEARCH_COMING_SOON("This feature is coming soon."),
    SOCIAL_NO_NEIGHBOR_TO_MANAGE("You currently have no neighbors. Please add some neighbors and come back."),
    SOCIAL_INVITE("INVITE"),
    SOCIAL_ALL_NEIGHBORS_VISITED_TITLE("SOCIAL BUTTERFLY"),
    SOCIAL_RECOMMENDED_NEIGHBORS("Recommended Neighbors"),
    SOCIAL_SEARCH_TEXT("Search by ID or email"),
    SOCIAL_MANAGE_NEIGHBORS("Manage Neighbors"),
    SOCIAL_SEARCH_NEIGHBORS("Search Neighbors"),
    DEFAULT_MANAGE_NEIGHBOR_CONFIRM("Are you sure you want to remove selected neighbors?"),
    /**
     * The pieces are joined at compile time into one string, with the lone " " adding the space
     * before the last word. The text is identical to REGISTER_USER_POPUP_DESC, yet it is
     * translated separately because the names differ.
     */
    SOCIAL_REGISTER_INSTRUCTION("Enter a Westbound ID above.\n(6 to 14 characters,\n only alphanumeric\n" + " " +
            "characters)"),
    SOCIAL_REGISTER_RETRY_INSTRUCTION("Someone already has this\n Westbound ID. Try another?\n"),
    DEFAULT_USER_NAME("Ruby"),
    CONFIRM("CONFIRM"),
    NO_MORE_SOCIAL_SLOTS("No More Open Slots"),
    NO_SOCIAL_SLOTS_TEXT("Oh No!  You have no more available Neighbor Slots.  Open more slots to invite more Neighbors!"),
    BUY_SOCIAL_SLOTS("BUY SLOTS"),

    SELECT_PROFILE_PIC("SELECT YOUR PROFILE PICTURE"),

    REQUEST_SENT("Requests Sent!"),
    TOO_MANY_INVITES("Too Many Invites"),
    MAX_INVITE_SENT_DESC1("You have sent # invites today and have # more invites remaining. Come back tomorrow to send even more!"),
    MAX_INVITE_SENT_DESC2("You have # open Neighbor slots and have already sent # invites today. Send more tomorrow or open more slots!"),
    MAX_INVITE_SENT_DESC3("You have # open slots remaining and can invite # more neighbors . Open more slots to invite more Neighbors!"),

    SELECT_ALL("SELECT ALL"),
    SEARCH_BY_ID("SEARCH BY ID"),
    KIWI_COMMUNITY_INVITE("WESTBOUND COMMUNITY INVITE"),
    INVITE_SELECTED("INVITE SELECTED"),


    GIFTS_SENT("Gifts Sent!"),
    GIFT_SELECTED("GIFT SELECTED"),
    LIMIT_EXCEEDED("Limit Exceeded"),
    SEND("SEND"),
    SOCIAL_INBOX("INBOX"),
    NO_NEIGHBOR_REQUESTS("(No New Neighbor Requests)"),
    NO_GIFTS("(No New Gifts)"),
    NO_GIFT_REQUESTS("(No New Gift Requests)"),


    GIFT_NEIGHBORS("GIFT NEIGHBORS"),
    VISIT_NEIGHBORS("VISIT NEIGHBORS"),
    ADD_NEIGHBORS("ADD NEIGHBORS"),
    VISIT("VISIT"),
    ADD("ADD"),
    LOGOUT("LOGOUT"),
    REGISTER("REGISTER"),
    INVITE_SENT("Invite Sent"),
    SOCIAL_OLDCOLLECTABLE_DESCRIPTION_HEADER(" \n You may send \n "),
    SOCIAL_OLDCOLLECTABLE_DESCRIPTION_FOOTER(" \n to each of \n your neighbors!."),
    SOCIAL_NEWCOLLECTABLE_DESCRIPTION_HEADER("Limited Availability  \n \n You may only send \n "),
    SOCIAL_NEWCOLLECTABLE_DESCRIPTION_FOOTER("  \n each day."),
    SOCIAL_NEIGHBOR_HELPER_INSTRUCTION1("Request help from "),
    SOCIAL_NEIGHBOR_HELPER_INSTRUCTION2("neighbors to begin construction"),
    SOCIAL_COMPLETE_ASSET_POPUP("COMPLETE"),
    SOCIAL_OK("OK"),
    SOCIAL_NEIGHBOR_REQUEST("wants to be your neighbor!"),
    SOCIAL_HAS_REQUESTED("has requested"),
    SOCIAL_PLEASE_HELP("from you. Please help!"),
    SOCIAL_SENT_YOU("sent you"),
    SOCIAL_HAVE_A_REQUEST("You have a request"),
    COMPLETE_QUEST("Complete Quest"),
    BUT_SPIN("Buy 3 Spins"),
    SKIP_TASK("Skip Task"),
    COMPLETE_QUEST_GOLD_DESC("Use Gold to complete this quest?"),
    SKIP_TASK_GOLD_DESC("Use Gold to skip this task?"),
    QUEST_COMPLETE("QUEST COMPLETE!"),
    QUEST_COMPLETE_REWARD_TEXT("Great job!\n You have \nearned:"),
    QUEST_PROGRESS("PROGRESS"),
    QUEST_NEW("NEW!"),

    /**
     * Single-letter unit suffixes for compact timers; the TIMER_*_LONG constants below hold the
     * spelled-out forms.
     */
    TIMER_DAY("d"),
    TIMER_HOUR("h"),
    TIMER_MINUTE("m"),
    TIMER_SECOND("s"),

    /**
     * Each long unit starts with a space so it can follow a number directly, as in "3" + " day"
     * giving "3 day".
     */
    TIMER_DAY_LONG(" day"),
    TIMER_HOUR_LONG(" hr"),
    TIMER_MINUTE_LONG(" min"),
    TIMER_SECOND_LONG(" sec"),

    DAILY_BONUS("DAILY BONUS"),

    EXIT_DAILY_BONUS("Exit Daily Bonus"),
    EXIT_DAILY_BONUS_TEXT("Are you sure you want to lose all your spins?"),

    EXIT_SCRATCH_THE_TICKET_TEXT("Are you sure you want to lose all your tickets?"),
    EXIT_SCRATCH_THE_TICKET_TEXT2("Are you sure you want to lose your rewards?"),

    DAILY_BONUS_CONFIRM("YES"),
    DAILY_BONUS_CANCLE("NO"),

    DAILY_BONUS_TEXT("Come back tomorrow for"),
    DAILY_BONUS_SPIN("spins!"),

    MOUNTAINS("MOUNTAINS"),
    MOUNTAINS_TEXT("You cannot cross the mountain yet."),
    SNOW_MOUNTAINS("KEEP OUT AREA"),
    SNOW_MOUNTAINS_TEXT("You cannot cross this area."),

    SPIN_THE_WHEEL_MINI_GAME("DAILY SPIN TO WIN"),

    BONUS_SPEECH("Welcome back!\nCome back tomorrow for a new gift!"),

    SPECIAL_ITEMS("COLLECTABLES"),
    OFFER_END("Offer ends in:"),

    SELL_ITEM("SELL ITEM"),
    SELL_ITEM_BUT("SELL ITEM"),

    MINE_EXPLRATION("EXPLORATION MINE"),
    BOAT_EXPLRATION("EXPLORATION BOAT"),

    CONGRATULATIONS("CONGRATULATIONS!"),

    LEVEL_UP("LEVEL UP!"),
    NEW_ANIMAL_CITIZEN_ANNOUNCEMENT("NEW CITIZENS!"),
    NEW_ANIMAL_CITIZEN_INFORMATION("#\nhas moved to town!"),
    NEW_ANIMAL_FAMILY_ANNOUNCEMENT("NEW FAMILY IN TOWN!"),
    NEW_ANIMAL_FAMILY_INFORMATION("has moved to town!"),
    NEW_ANIMAL_HELPER_ANNOUNCEMENT("NEW HELPER\n IN THE CANYON!"),
    NEW_ANIMAL_HELPER_INFORMATION("# has now been unlocked!"),
    EVERYONE_BUSY_TITLE("EVERYONE'S BUSY"),
    FREE_HELPER_TITLE("FREE THE HELPER"),
    UNBOUND_HELPER_TITLE("FREE THE HELPER"),
    EVERYONE_BUSY_TEXT("Would you like\n to buy an \n additional \n Helper?"),
    EVERYONE_BUSY_TEXT_NO_MARKET("All the helpers\nare busy.\nSpeed up tasks\nto free them"),
    UNBOUND_HELPER("Free the helper\n to start the \ntask"),
    EVERYONE_BUSY_GO_TO_MARKET("GO TO MARKET"),
    FREE_HELPER("Please free\n the helper"),
    NOT_ENOUGH_HAPPINESS_TITLE("NOT ENOUGH\nFREEDOM"),
    NOT_ENOUGH_HAPPINESS_TEXT("HOUSES PLACED\nYou need more Freedom to build more houses"),
    NOT_ENOUGH_HAPPINESS_BUTTON_TEXT("BUY SOME\nDECORATIONS"),

    ABANDON_TASK_TITLE("ABANDON TASK?"),
    ABANDON_TASK_TEXT("Would you like to\nabandon this task?\nAll time invested in\nthis task will be lost."),
    ABANDON_TASK_CONFIRM_BUTTON_TEXT("ABANDON TASK"),

    SPEEDUP_POPUP_TITLE("USE TONIC?"),
    GOLD_SPEEDUP_POPUP_TITLE("USE GOLD?"),
    SPEEDUP_POPUP_BUTTON1("ABANDON TASK"),
    SPEEDUP_POPUP_BUTTON2("FINISH"),

    RATE_APP_POPUP_TITLE("HAVING FUN?"),
    RATE_APP_POPUP_DESC("Show us your support\nby leaving us a\nreview!"),

    EXIT_GAME_POPUP_DESC("Are you sure\nyou want to leave\nWestbound?"),
    GPLUS_APP_POPUP_DESC("Please give us +1\nand unlock the\nmysteries of the\nLost Village!"),

    FUE_WELCOME("Welcome to"),

    SPEED_UP("SPEED UP"),
    HAPPINESS_INCREASED("Freedom increased!"),
    MORE_HOUSES("More Houses!"),

    SOCIAL_NEIGHBOR_VISIT_COMING_SOON("You will be able to\n visit your\n neighbors in an\n update coming\n very soon!"),
    NEW_FEATURE_TITLE("NEW FEATURE"),
    NEW_FEATURE_DESC("You can now \nmove unfinished\n buildings to \n inventory"),
    MAX_LIMIT_REACHED("Maximum allowed \n limit reached \n for #"),

    BOGO_HELPER("Helper"),
    BOGO_SUBTITLE("Buy One Get One Free! Select Two!"),
    BOGO_SUBTITLE_RATIO("Combo Offers! Select Two!"),
    BOGO_FADE_CONTAINER_LABEL("SELECTED"),
    BOGO_ASSET_PURCHASE_TITLE("Thanks for purchase! "),
    BOGO_ASSET_PURCHASE_DESC("Check your\n inventory for your\n new Assets!"),
    RECHARGE_AXE_GENERATOR_POPUP_TITLE("RECHARGE THE AXE GENERATOR!"),
    NEED_DOLLARS("Need Dollars"),
    NOT_ENOUGH_ISLAND_DOLLARS("You do not have enough Island Dollars. Complete LE quests to earn more!"),
    HARVEST("HARVEST!"),
    MAX_CROPS("Maximum number of crops are planted already. Please harvest them before planting more."),
    NO_SPACE("Your magic phone memory or SD Card is full. Please make space and try again."),

    EXPIRED_QUEST_TEXT("Oh no! You ran out of time! Keep looking out for more limited time Quests!"),
    LIMITED_EDITION_SERIES("LIMITED EDITION SERIES"),
    PLAY_NOW("Play Now!"),
    STARTS_IN("Starts In"),

    LTQ_INTRO_TITLE("LIMITED EDITION QUEST!"),
    LTQ_INTRO_QUEST_ENDS_IN("This quest ends in:"),
    /**
     * Split over two source lines only for width; the + makes one string, keeping the space at the
     * end of the first piece.
     */
    LTQ_INTRO_DESC_TOTEM("Complete this Quest series to build my mighty Totem and unlock me as a special Citizen " +
            "for your Village!"),
    MAX_ACCEPTS_DESC("You have accepted the maximum allowed gifts today. Please try again tomorrow."),
    MAX_GIFTS_DESC("You have gifted the maximum allowed gifts today. Please try again tomorrow."),
    MAX_GIFT_REQUESTS_DESC("You have made the maximum allowed gift requests. Please try again tomorrow."),
    MAX_INVITE_DESC("Oh dear, you have sent the maximum neighbor requests for today. Please come back tomorrow to " +
            "seek new neighbors!"),
    BUY_NOW("Buy Now"),
    NOW_ONLY("Now Only"),
    CHECK_OUT("Check Out"),
    LIMITED_EDITION("Limited Edition"),
    MOVE_UNFINISHED_BUILDINGS_TO_INVENTORY("You can now Sell or move any unfinished buildings to Inventory! Tidy " +
            "up your Village for Spring!"),
    LAST_CHANCE("LAST CHANCE"),
    CRAFTING("CRAFTING"),
    CRAFT("CRAFT"),
    UPGRADE_TO_LEVEL("UPGRADE TO LEVEL"),
    CRAFT_LIMIT_REACHED("LIMIT REACHED"),
    OKAY("OKAY"),
    START("Start"),
    COLLECTABLE_LIMIT_REACHED("COLLECTABLE\nLIMIT REACHED"),
    KIWI_HOME("Home"),
    UPGRADE("UPGRADE"),
    STATE_TRANSISITION_COST("STATE TRANSITION COST"),
    MINIGAME_SLOTS_POPUP_TITLE("SCAVENGE FOR SUPPLIES"),
    MINIGAME_SLOTS_STOP_SPIN("STOP SPIN"),
    MINIGAME_SLOTS_SPIN_NOW("SPIN NOW!"),

    VIDEO_AD_POPUP_TITLE("Watch a Video!"),
    VIDEO_AD_BUTTON_TEXT("Play Video to Earn #     "),
    VIDEO_AD_POPUP_SUBTITLE("Watch awesome videos! Earn stubs!\n Exchange them for any resource!"),

    EXCHANGE_STUBS("Exchange Stubs"),
    NOT_ENOUGH_COLLECTABLE("You do not have enough #"),
    ACHIEVEMETNTS("ACHIVEMENTS"),
    NOT_ENOUGH_TITLE("Not Enough Stubs"),
    MOVIE_STUBS("Movie Stubs"),
    REDEEM_FOR("Redeem for #"),
    GOLDEN_SEED_INTRO_POPUP_TITLE("GOLDEN SEEDS!"),
    LOST_CARGO_INTRO_POPUP_TITLE("THE OUTLAW LOOT!"),
    GOLDEN_SEED_INTRO_TEXT(" Each Golden Seed is magical and grows into a different resource. Some seeds can grow " +
            "into 100 pickaxes!"),
    LOST_CARGO_INTRO_TEXT("Some stashed outlaw loot has found it's way down river! Break open the crates and you may" +
            " even recover 200 pickaxes!"),
    GOLDEN_SEED_REWARD_POPUP_TITLE("Congratulations!"),
    GOLDEN_SEED_AVAILABILITY_TEXT("Available for a limited time only!"),
    GOLDEN_SEED_REWARD_TEXT("You harvested XX!"),
    LOST_CARGO_REWARD_TEXT("You found XX!"),
    SHIP_AT_SEA("Your ship is at sea"),
    PLANT_MORE("Plant More"),
    CLEAN_MORE("Keep Searching"),
    SEARCH("SEARCH!"),
    OPEN("OPEN!"),
    SEARCH_MORE("Open More"),
    PURCHASED_OUTFITS("Outfits Collected"),
    BUY_OUTFIT_CONFIRM("Ok!"),
    SELECT("Select!"),
    ACTIVE_OUTFIT("Active!"),
    DEFAULT_OUTFIT_NAME("Original"),
    COLLECTABLE_EXPIRED_TEXT("Only available through purchase"),
    UPGRADE_LIMIT_REACHED_PREFIX("Sorry, you cannot upgrade the"),
    UPGRADE_LIMIT_REACHED_SUFFIX("at this time. Please check back later."),
    RESOURCE_UPSELL_TITLE("One Time Offer!"),
    RESOURCE_UPSELL_SUBMIT_TEXT("Get The Deal!"),
    /**
     * "XX" and "$YY" are left untouched by getText, so the code showing this offer has to fill
     * them in itself.
     */
    RESOURCE_UPSELL_DEAL_TEXT("Would you like an additional XX for $YY?"),
    HELPERS_AXE_SALE("Special Sale!"),


    GOLD("Gold"),
    SILVER("Silver"),
    SWORD("Pickaxe"),
    XP("XP"),
    SPIRIT("Tonic"),
    COURAGE("Freedom"),
    ASK_FRIENDS("ASK NEIGHBORS FOR HELP"),
    ANCHOR_AWEIGH("Anchors aweigh!"),


    INAPPROPRIATE_NAME_TITLE("My Word"),
    INAPPROPRIATE_NAME_DESCRIPTION("  My, oh my!, The User ID\nyou have entered is not\nappropriate for young\nVillager eyes. Please try\n a different User ID"),
    REGISTER_KIWIID_MIN_LENGTH("The User ID you\nhave entered must be\nat least six chars.\n Please try other User Id\n"),
    REGISTER_USER_POPUP_TITLE("JOIN THE WESTBOUND NETWORK!"),
    REGISTER_USER_POPUP_DESC("Enter a Westbound ID above.\n(6 to 14 characters,\n only alphanumeric\n" + " " + "characters)"),
    DB_SECURITY_POPUP_TITLE("DB Security Error"),
    DB_SECURITY_POPUP_TEXT("You've violated\nrules of the Game.\n Please restart\nthe game to continue"),
    UNTANGLING_HELPER("Rescue\nHelper"),
    MARKET("CATALOGUE"),
    CONNECTION_ERROR("LOST CONNECTION"),
    DAY("Day"),
    TODAY("Today"),
    LEVEL("Level"),
    CONTRACT("Contract #"),
    NO_REWARDS("No Reward\nMentioned\nin CMS"),

    UPGRADE_TO_UNLOCK("Upgrade this\nbuilding to unlock "),
    GOODBYE("GOODBYE?"),
    EXPLORE_ACTOR("EXPLORE THE #"),
    EXPLORE("Explore"),
    LOST_ISLAND(" the Abandoned Mines"),
    DISCOVER("Unearth"),
    MAGICAL_SECRETS(" Desperado Treasures"),
    BUILD("Found"),
    EPIC_CIVILIZATION(" a Booming Town"),
    YOU_ARE_READY("You are ready for Epic Adventures!"),
    LOADING_SCREEN_MESSAGE("Carson's getting some extra cool stuff, just this once. \nPlease be patient..."),
    LOADING_TEXT("Loading..."),
    REMEMBER_TO("Remember to:"),
    BUILD_VILLAGE("Found a booming\ntown."),
    COMPLETE_QUESTS("Complete quests\nfor rewards."),
    GAIN_COURAGE("Use your freedom \nto explore!"),
    UPDATE("UPDATE"),
    YOU_REACHED("You have reached "),
    COURAGE_POINTS(" Freedom Points!"),
    REWARDS("Rewards"),
    YOUR_TOWN("Your town can now support # Houses!"),
    BUY_ANOTHER_SLOT("BUY ANOTHER SLOT"),
    WOULD_YOU_LIKE_SOME_MORE("Would you like to get some more?"),
    WORTH("Worth"),
    ON_SALE_FOR("on sale for"),
    BUY("Buy"),
    INVENTORY_BUY("Buy"),
    INVENTORY_SLOTS(" Inventory Slots"),
    INVENTORY("INVENTORY"),
    SPECIAL_ITEMS_BUT("COLLECTABLES"),
    GEMS("GEMS"),
    DO_YOU_WANT_TO_MOVE("Do you want to move "),
    EARN_MORE_TEXT("Plant crops or earn from these sources."),
    NOT_ENOUGH("NOT ENOUGH "),
    EARN("EARN"),
    SHOP("Shop"),
    FREE("FREE!"),
    GO("GO!"),
    DAILY_SPECIALS("DAILY SPECIALS"),
    DAYS("days"),
    /**
     * Short unit words come in singular and plural forms, such as HOUR and HOURS, and choosing
     * between them by count is left to the caller.
     */
    HOURS("hrs"),
    HOUR("h"),
    MINS("mins"),
    MIN("min"),
    SEC("sec"),
    SECS("secs"),
    MAX_USAGE_REACHED("You have reached the maximum usage"),
    RECHARGE("Recharge"),
    DO_YOU_WANT_TO_SELL("Do you want to sell"),
    GO_TO_MARKET("GO TO MARKET"),
    HOUR_TEXT("hour"),
    MINUTE_TEXT("minute"),
    NEXT("NEXT"),
    OK("OK"),
    EMPTY_SLOT("EMPTY SLOT"),
    CONNECT_TO("Connect to #"),
    FIND_FRIENDS("Use # to find your friends!"),
    LOGIN("LOGIN"),
    INVITE_FRIENDS("INVITE FRIENDS!"),
    TELL_FRIENDS("Tell your friends\nhow much fun you are having playing\n#"),

    STACK("STACK OF"),
    PILE("PILE OF"),
    POT("POT OF"),
    BOX("BOX OF"),
    CRATE("CRATE OF"),
    CHEST("CHEST OF"),
    MORE("MORE!"),
    SHARE("SHARE"),
    YOU_HAVE_UNLOCKED("You have unlocked:"),
    RESOURCES("resources"),
    READY_IN("READY IN:"),
    RESTORE_QUEST("RESTORE QUEST"),
    EXPIRED("EXPIRED"),
    PLANT("PLANT!"),
    JOURNEY("Journey"),
    INVENTORY_FULL("Inventory Full!"),
    INVENTORY_FULL_DESC("The inventory space for # is currently full"),
    REMAINING("remaining!"),
    NEWS_FEED_DEFAULT_LINK_TITLE("Join the fun!"),
    /**
     * This text is built from fields of other classes. The concatenation runs once, when the enum
     * initializes, so the values read then stay in defaultText for the life of the process.
     */
    NEWS_FEED_MESSAGE_INVITE_FRIENDS("Come explore with me! Tame the wilderness and build a thriving settlement in "
            + Config.GAME_NAME +
            "!"),
    /**
     * The placeholder text is spliced in right after "reached level ", and the game name near the
     * end, both fixed at class initialization like the constant above.
     */
    NEWS_FEED_MESSAGE_XP_LEVELUP("I have gained experience and reached level " + Utility
            .PlaceholderMessage.PLACEHOLDER_TEXT + " in " + Config.GAME_NAME + "!"),
    NEWS_FEED_MESSAGE_HAPPINESS_LEVELUP("I have built a prosperous settlement and reached Freedom level " + Utility
            .PlaceholderMessage.PLACEHOLDER_TEXT + " in " + Config.GAME_NAME + "!"),
    NEWS_FEED_MESSAGE_QUEST_COMPLETE("I just completed " + Utility
            .PlaceholderMessage.PLACEHOLDER_TEXT + " in " + Config.GAME_NAME + "!"),
    HELPER_WARDROBE("Costume Shop"),
    HELPER_COSTUMES("HELPER COSTUMES"),
    YOU_RECEIVED("You've received"),
    THANK_YOU("Thank You"),
    PLAYING("playing"),
    INSTALLING("installing"),
    /**
     * Singular and plural ("_P") forms of the same label; which one is used for a given count is
     * decided by the caller.
     */
    TICKET_BUTTON_TEXT("# Ticket"),
    TICKET_BUTTON_TEXT_P("# Tickets"),
    PICK_YOUR_PRIZE_MINIGAME("Hidden Treasures!"),
    PICK_YOUR_PRIZE("PICK YOUR PRIZE!"),
    TICKET_REMAINING("Tickets Remaining:"),
    SCRATCH_OFF_INTRO("Scratch off any character to win awesome prizes! Win up to 200 Pickaxe!"),
    SCRATCH_OFF_MINIGAME_INTRO("Scratch off any chest to find hidden treasures!"),
    TAP_TO_COLLECT("Tap to Collect"),
    SCRATCH_OFF_CONFIRMATION("You will lose your reward if you don't finish. Are you sure you want to close?"),
    TICKET_EXPIRE("Tickets expire at the end of the event"),
    LANGUAGE_POPUP_TITLE("CHOOSE LANGUAGE"),
    RESTART("Restart"),
    CANCEL("Cancel"),
    RESTART_GAME("RESTART GAME ?"),
    RESTART_GAME_DESC("You'll need to\nrestart Westbound\nin order for\nthe language change\nto take effect"),
    RESTART_GAME_DESC2("You'll need to\nrestart Westbound\nin order for\nthe settings change\nto take effect"),
    SPIN_THE_WHEEL("SPIN TO WIN"),
    EXIT_SPIN_THE_WHEEL("EXIT SPIN THE WHEEL"),
    EXIT_SCRATCH_THE_TICKET("EXIT SCRATCHOFF"),
    EXIT_SCRATCH_THE_TICKET_MINIGAME("EXIT HIDDEN TREASURE"),
    EXIT_SCRATCH_THE_TICKET_MINIGAME_TEXT("Are you sure you want to stop exploring for hidden treasures?"),
    EXIT_SCRATCH_THE_TICKET_MINIGAME_TEXT2("Are you sure you want to lose your rewards?"),
    SPIN_THE_WHEEL_INTRO("Spin the wheel and win whatever the arrow lands on! You can win upto 50 swords!"),
    EXIT_SPIN_THE_WHEEL_TEXT("Are you sure you want to lose all your spins?"),
    /**
     * The semicolon ends the constant list, so new constants must be added before it.
     */
    SPIN_WHEEL_BUY_TEXT("Buy 1 Spin");

    /**
     * Filled by the static block below rather than by the constructor. An enum constructor may not
     * refer to non-constant static fields, and the constants are created before this field is
     * assigned, so the map would not exist yet. Keys are upper-case names, and nothing removes
     * entries after class initialization.
     */
    private static Map<String, UiText> uiTextMap = new HashMap<String, UiText>();

    /**
     * Cached resolved string for this constant, null until the first getText call. Each constant
     * is a single instance, so this cache is shared by every caller.
     */
    private String text = null;
    /**
     * Language the cached text was resolved for. It is compared by identity with the current
     * locale's language to decide whether the cache is stale.
     */
    private IntlFontGenerator.IntlLanguages language = null;
    /**
     * English text from the constant's declaration. It is used when no translation is found, and
     * getText(String) always uses it.
     */
    private String defaultText;

    /**
     * Runs once per constant, in declaration order, while the enum class initializes.
     */
    UiText(String text) {
        defaultText = text;
    }

    static {
        // Static initializers run in textual order after the constants are created, so both every
        // constant and uiTextMap already exist when this loop starts.
        for (UiText ui : UiText.values()) {
            // toString() is not overridden here, so it returns name(). Upper-casing keeps the
            // stored key in the same form getUiText produces from its argument, and since names
            // are unique, no entry overwrites another.
            uiTextMap.put(ui.toString().toUpperCase(), ui);
        }
    }

    /**
     * Reloads only when the cache is empty or the locale now maps to a different language object.
     * Example: the first call loads and caches the text for the current language. After the locale
     * changes to one mapped to another language, the next call sees the mismatch and reloads.
     * Repeat calls after that return the cached string without any lookup.
     */
    public String getText() {
        // Reload the cached translation when nothing is cached yet or the locale has changed
        if (null == text || (language != IntlFontGenerator.IntlLanguages.getIntlMap().get(IntlUtils.LOCALE))) {
            // Looks up by name(), for example "RETRY", not by the English text; a null result
            // means no translation is available.
            text = IntlTranslation.getTranslationID(name());
            // If the locale has no entry in the map, language stays null. Later calls then compare
            // null with null and keep the cache, so no reload happens until the map yields a
            // language for the locale.
            language = IntlFontGenerator.IntlLanguages.getIntlMap()
                    .get(IntlUtils.LOCALE);
            // Every constant here is declared with a non-null default, so text is never null after
            // this block and the equalsIgnoreCase below cannot throw.
            if (null == text) {
                text = defaultText;
            }
        }

        // A value spelled "null" in any letter case, such as "NULL", is returned as the empty
        // string. The cache keeps the raw value, so this check runs on every call, cached or not.
        return text.equalsIgnoreCase("null") ? "" : text;
    }

    /**
     * Returns the English default followed by appendText, with no translation lookup and no
     * separator, so the result stays English whatever the locale. A null appendText is appended as
     * the four letters "null" by string concatenation.
     */
    public String getText(String appendText) {
        return defaultText + appendText;
    }

    /**
     * Finds a constant from its name in any letter case, so "retry" and "Retry" both yield RETRY.
     * A key matching no constant yields null, and a null key throws NullPointerException at
     * toUpperCase.
     */
    public static UiText getUiText(final String key) {
        return uiTextMap.get(key.toUpperCase());
    }
}
