/*
 * Wraps one private SharedPreferences file, chosen by name in the constructor, with typed getters
 * and setters whose writes are applied asynchronously. On top of the stored data it derives two
 * values: fields parsed from the saved install referrer string, and a random per-install id made
 * on first use. The remaining getters read device and environment facts straight from Android
 * (build, connectivity, carrier, locale, accounts) without storing them.
 */
package com.draviria.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.UUID;

/** Key/value store of the player's preferences (a SharedPreferences file), and the device values sent with requests. */
public class UserPreference {
	/**
	 * Preference key of the generated device id; changing it makes every install generate and
	 * store a new id.
	 */
	private static final String DEVICE_ID_KEY = "kiwi_device_id_007";
	protected final Context context;
	protected final SharedPreferences prefs;

	/**
	 * Protected, so instances come from subclasses, which pick the preferences file name.
	 */
	protected UserPreference(Context context, String name) {
		this.context = context;
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	/**
	 * apply() writes to disk in the background, but the new value is seen by the next get at once.
	 */
	public void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void remove(String key) {
		prefs.edit().remove(key).apply();
	}

	/** A value of the install referrer ("utm_source=a&utm_medium=b") kept under Constants.REFERRER_KEY. */
	public String getReferrerDetails(String name) {
		// The empty default makes the loop run once on "" and match nothing, so with no stored
		// referrer the result is "".
		String referrer = getString(Constants.REFERRER_KEY, "");
		for (String pair : referrer.split("&")) {
			// The limit of 2 keeps any '=' inside the value: "a=b=c" gives key a and value "b=c";
			// a pair without '=' has length 1 and is skipped.
			String[] keyValue = pair.split("=", 2);
			// The first matching pair wins: for "utm_source=a&utm_medium=b" and name utm_medium
			// this returns "b".
			if (keyValue.length == 2 && keyValue[0].equals(name)) {
				return keyValue[1];
			}
		}
		return "";
	}

	public String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives an empty version instead of an exception.
			return "";
		}
	}

	/** An id made once for this installation. */
	public String getDeviceId() {
		String id = getString(DEVICE_ID_KEY);
		// The first call stores a random UUID; later calls return that same stored id until the
		// preferences file is cleared.
		if (id == null) {
			id = UUID.randomUUID().toString();
			put(DEVICE_ID_KEY, id);
		}
		return id;
	}

	public int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public String getConnectionDetails() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// "none" when there is no active network or it is not connected, otherwise the network
		// type name, such as WIFI.
		return info != null && info.isConnected() ? info.getTypeName() : "none";
	}

	public String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public String getCarrierName() {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}

	public String getUserLocation() {
		return Locale.getDefault().getCountry();
	}

	public String getAndroidId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public String getPrimaryEmail() {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		// The first Google account name the AccountManager returns, or "" when it returns none.
		return accounts.length > 0 ? accounts[0].name : "";
	}
}
