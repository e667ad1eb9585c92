/*
 * Describes a resource the player holds and maps it to the Resource enum, which names the game's
 * six resources. The lower-case name of a constant is the database row id and also part of image
 * names. The enum reads rate and display name from that row through AssetHelper, and builds HUD,
 * shop, market-tab and doober asset names from the same lower-case name. findByResourceId and
 * getResource map a row id back to its constant.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

/**
 * A resource the player holds: one row per Resource, keyed by its lower-case name.
 */
@DatabaseTable(tableName = "resources")
public class DbResource implements IGameItem {

	/**
	 * Holds the lower-case constant name, for example "gold". This lets getResource and
	 * findByResourceId map the row back to its constant.
	 */
	@DatabaseField(id = true, columnName = "resource_id")
	public String id;
	@DatabaseField
	public String name;
	/** Gold per unit, for paying a shortfall in gold. */
	@DatabaseField(columnName = "gold_exchange_rate")
	public float goldExchangeRate;
	/** Units per dollar. */
	@DatabaseField(columnName = "dollar_conversion_rate")
	public float dollarConversionRate;

	/**
	 * The camel names are fixed text on each constant, while getName reads the display name from
	 * the database row on every call.
	 */
	public enum Resource {
		GOLD("Gold", "Gold"), SILVER("Silver", "Silver"), CHEER("Cheer", "Cheer"), AXE("Axe", "Axes"), XP("XP", "XP"),
		HAPPINESS("Happiness", "Happiness");

		private final String camelName;
		private final String camelNamePlural;

		Resource(String camelName, String camelNamePlural) {
			this.camelName = camelName;
			this.camelNamePlural = camelNamePlural;
		}

		/** For example "gold": the resource id in the tables and in image names. */
		public String getAbsoluteName() {
			// For example, SILVER gives "silver".
			return Utility.toLowerCase(name());
		}

		public String getName() {
			// Each call looks the row up again by its lower-case id.
			return getDbResource().name;
		}

		public String getCamelName() {
			return camelName;
		}

		public String getCamelNamePlural() {
			return camelNamePlural;
		}

		public DbResource getDbResource() {
			return AssetHelper.getDbResource(getAbsoluteName());
		}

		public float getGoldExchangeRate() {
			return getDbResource().goldExchangeRate;
		}

		/** The name of the exclusive plans that sell this resource, for example "exclusive_gold". */
		public String getPlanName() {
			// For example, GOLD gives the exclusive prefix, then "_", then "gold".
			return Plan.EXCLUSIVE_PREFIX + "_" + getAbsoluteName();
		}

		/** The current location's own variant of this resource, if it has one. */
		public Resource getLocationResource() {
			// Puts the current location's prefix, upper-cased, in front of this constant's name
			// and looks for a constant with that exact name.
			String locationName = Utility.toUpperCase(Config.CURRENT_LOCATION.getPrefix()) + name();
			for (Resource resource : values()) {
				if (resource.name().equals(locationName)) {
					return resource;
				}
			}
			// When no constant has that name, the resource itself is returned.
			return this;
		}

		public Resource getBaseResource() {
			return Config.CURRENT_LOCATION.getBaseResource(this);
		}

		public UiAsset getHudAsset(UiAsset.UiAssetType type) {
			// For example, GOLD passes "a-gold" to the type, which builds the file name in the
			// "a-hud" pack.
			return new UiAsset("a-hud", type.getFileName("a-" + getAbsoluteName()));
		}

		public UiAsset getShopHeaderAsset() {
			// No separator is added before "header", so GOLD gives "shop-goldheader".
			return new UiAsset("resources_shop", "shop-" + getAbsoluteName() + "header");
		}

		public GameAssetManager.TextureAsset getMarketTabAsset(UiAsset.UiAssetType type) {
			// For example, GOLD passes "shop-tabgold" to the type, which builds the file name.
			return PackedAsset.get("resources_shop", type.getFileName("shop-tab" + getAbsoluteName()));
		}

		public GameAssetManager.TextureAsset getDooberTextureAsset() {
			return GameAssetManager.TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "ui/doobers/" + getAbsoluteName() + ".png", false);
		}

		public GameAssetManager.TextureAsset getDooberTextureAsset_HighRes() {
			return GameAssetManager.TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "ui/doobers/" + getAbsoluteName() + "_hd.png", false);
		}
	}

	public static DbResource findById(String resourceId) {
		return AssetHelper.getDbResource(resourceId);
	}

	public static Resource findByResourceId(String resourceId) {
		// The match ignores case, so "GOLD", "Gold" and "gold" all give GOLD.
		for (Resource resource : Resource.values()) {
			if (resource.getAbsoluteName().equalsIgnoreCase(resourceId)) {
				return resource;
			}
		}
		// Returned for an id that matches no constant, and for a null id.
		return null;
	}

	public Resource getResource() {
		// Null when the row's id names none of the enum constants.
		return findByResourceId(id);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public GameItemType getGameItemType() {
		return GameItemType.RESOURCE;
	}
}
