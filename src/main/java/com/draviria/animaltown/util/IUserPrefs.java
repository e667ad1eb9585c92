/*
 * Names per-user preference keys and reads, writes or removes their values. Every accessor first
 * calls setSuffix to rebuild completeName, then uses that key with User.getUserPreferences(); the
 * deprecated pair uses the device application's preference store instead. A suffix lets one
 * constant hold separate values, for example one per location.
 */
package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;

public enum IUserPrefs {
	PREVIOUS_BOGO_SALE_POPUP_TIME, PREVIOUS_SALE_POPUP_TIME, PREVIOUS_HOLIDAY_POPUP_TIME, PREVIOUS_SPIN_THE_WHEEL_TIME, LAST_VIDEO_AD_PLAYED_TIME, DAILY_VIDEO_AD_COUNT,
	LAST_VIDEO_PLAYED_DAY, CONTRACT_FINISH_COUNT_MAP, TRADE_INTRO_POPUP_SHOWN_TIME, 
	TRADE_INTRO_POPUP_SHOWN_COUNT, HELPER_WARDROBE_INTRO_POPUP_SHOWN_COUNT, TRADE_CONTRACT_COST, 
	PREVIOUS_PROGRESSIVE_SALE_POPUP_TIME, PREVIOUS_RESOURCE_SALE_POPUP_TIME, PREVIOUS_MOVE_TO_INVENTORY_POPUP_TIME, MOVE_TO_INVENTORY_POPUP_COUNT,
	HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT, HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME,
	LOCATION_INTRO_POPUP_SHOWN_COUNT, LOCATION_INTRO_POPUP_SHOWN_TIME,
	LAST_USER_MARKET_VERSION, IS_STATIC_DB_COPY_SET, IS_HD_SUPPORT_ON
	;
	
	private static String SEPERATOR = ":";
	/**
	 * This field is shared by every call on a constant and is rebuilt by setSuffix at the start of
	 * each accessor, so it only holds the key from the most recent call.
	 */
	private String completeName = null;
	
	private void setSuffix(String suffix) {
		// A null or empty suffix produces the bare converted name, so get or set with "" and with
		// null reach the same entry.
		if(suffix == null || suffix.equals("")) {
			completeName = Utility.toLowerCase(this.name());
		}else {
			// The key is the constant name and the suffix, each passed through Utility.toLowerCase
			// and joined by a colon, for example PREVIOUS_SALE_POPUP_TIME with suffix s gives the
			// converted name, then ":", then the converted s.
			completeName = Utility.toLowerCase(this.name()) + SEPERATOR + Utility.toLowerCase(suffix);
		}
	}
	
	public String getPrefsValue(String suffix, String defValue) {
		this.setSuffix(suffix);
		return User.getUserPreferences().getString(completeName, defValue);
	}
	
	/**
	 * This overload uses the same key layout as the String version, so it reads the same entry
	 * through getBoolean.
	 */
	public boolean getPrefsValue(String suffix, boolean defValue) {
		this.setSuffix(suffix);
		return User.getUserPreferences().getBoolean(completeName, defValue);
	}
	
	public void setPrefsValue(String suffix, String value) {
		this.setSuffix(suffix);
		User.getUserPreferences().put(completeName, value);
	}
	
	public void setPrefsValue(String suffix, boolean value) {
		this.setSuffix(suffix);
		User.getUserPreferences().put(completeName, value);
	}

	public void remove(String suffix) {
		this.setSuffix(suffix);
		User.getUserPreferences().remove(completeName);
	}
	
	@Deprecated
	//Stores the value through the device application's preferences
	//instead of the user's preferences
	public void setPrefsValueOnInit(String suffix, String value){
		this.setSuffix(suffix);
		KiwiGame.deviceApp.setPreferences(completeName, value);
	}
	
	@Deprecated
	//Reads the value from the device application's preferences
	//instead of the user's preferences
	public String getPrefsValueOnInit(String suffix, String value){
		this.setSuffix(suffix);
		return KiwiGame.deviceApp.getPreferences(completeName, value);
	}

}
