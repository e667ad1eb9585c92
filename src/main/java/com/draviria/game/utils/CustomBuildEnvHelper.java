package com.draviria.game.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The build properties, read from a properties file of the APK assets. Keys read: build_env_type
 * (the environment, e.g. production or qa), hd_build, appstore, market_intent_prefix,
 * tapjoy_app_id, tapjoy_app_secret_key, tapjoy_resource_id_<resource in lower case>,
 * crittercism_key, flurry_analytics_key and any key given to getProperty; a key given to
 * getEnvProperty is read as "<build_env_type>.<key>".
 */
public class CustomBuildEnvHelper {
	private final Properties properties = new Properties();

	public CustomBuildEnvHelper(String assetPath, Context context) {
		try {
			InputStream in = context.getAssets().open(assetPath);
			properties.load(in);
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("build properties " + assetPath + " not readable", e);
		}
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getEnvProperty(String key) {
		return getProperty(getBuildEnvType() + "." + key);
	}

	public String getBuildEnvType() {
		return getProperty("build_env_type");
	}

	public boolean isHDBuild() {
		return Boolean.parseBoolean(getProperty("hd_build"));
	}

	public String getAppstoreName() {
		return getProperty("appstore");
	}

	public String getMarketIntentPrefix() {
		return getProperty("market_intent_prefix");
	}

	public String getTapjoyAppId() {
		return getProperty("tapjoy_app_id");
	}

	public String getTapjoyAppSecretKey() {
		return getProperty("tapjoy_app_secret_key");
	}

	public String getTapjoyResourceId(String resource) {
		return getProperty("tapjoy_resource_id_" + resource.toLowerCase());
	}

	public String getCrittercismKey() {
		return getProperty("crittercism_key");
	}
}
