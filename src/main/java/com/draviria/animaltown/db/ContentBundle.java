package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Themed content (assets and quests) offered from its start to its expiry, in server epoch
 * seconds.
 */
@DatabaseTable(tableName = "content_bundles")
public class ContentBundle {

	@DatabaseField(id = true, columnName = "bundle_id")
	public String id;
	/** Also the name of the label style of its HUD icon. */
	@DatabaseField
	public String description;
	@DatabaseField(columnName = "start_time")
	public long startTime;
	@DatabaseField(columnName = "expiry_time")
	public long expiryTime;

	/** The bundles live at the last update. */
	private static List<String> liveBundleIds = new ArrayList<String>();

	public boolean isLive() {
		long now = Utility.getCurrentEpochTimeOnServer();
		return startTime <= now && now < expiryTime;
	}

	public static boolean isLiveBundle(String bundleId) {
		ContentBundle bundle = AssetHelper.getContentBundle(bundleId);
		return bundle != null && bundle.isLive();
	}

	public static boolean isExpiredBundle(String bundleId) {
		ContentBundle bundle = AssetHelper.getContentBundle(bundleId);
		return bundle != null && Utility.getCurrentEpochTimeOnServer() >= bundle.expiryTime;
	}

	/**
	 * The live bundle that started first, or null.
	 */
	public static ContentBundle getFirstLiveBundle() {
		for (ContentBundle bundle : AssetHelper.query(ContentBundle.class, "start_time", true, null)) {
			if (bundle.isLive()) {
				return bundle;
			}
		}
		return null;
	}

	/**
	 * For example "Dec 31".
	 */
	public String getExpiryText() {
		return new SimpleDateFormat("MMM d", Locale.ENGLISH).format(new Date(expiryTime * 1000));
	}

	/**
	 * Takes out of the market and the HUD what belongs to bundles that have expired since the last
	 * update, and shows the HUD icon of a live bundle. Before the stages are built (a resume
	 * during loading) there is no market or HUD yet.
	 */
	public static void updateLiveBundles() {
		if (!KiwiGame.areStagesInitialized()) {
			return;
		}
		List<String> live = new ArrayList<String>();
		for (ContentBundle bundle : AssetHelper.query(ContentBundle.class, null, true, null)) {
			if (bundle.isLive()) {
				live.add(bundle.id);
			} else if (liveBundleIds.contains(bundle.id)) {
				Shop.onBundleExpire(bundle);
				if (KiwiGame.uiStage.themedContentHudIcon != null && KiwiGame.uiStage.themedContentHudIcon.liveBundle.id.equals(bundle.id)) {
					KiwiGame.uiStage.removeThemedContentHud(bundle);
					KiwiGame.uiStage.themedContentHudIcon = null;
				}
			}
		}
		if (!live.isEmpty() && KiwiGame.uiStage.themedContentHudIcon == null) {
			KiwiGame.uiStage.initializeThemedContentHud();
		}
		liveBundleIds = live;
	}

	public static void disposeOnFinish() {
		liveBundleIds.clear();
	}
}
