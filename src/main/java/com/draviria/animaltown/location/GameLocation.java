package com.draviria.animaltown.location;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

/**
 * A town the player can be in. Assets, images and resources of a location other than DEFAULT carry
 * its prefix, for example "loc_snow_cloud_bottom".
 */
public enum GameLocation {
	DEFAULT(new Color(0.35f, 0.6f, 0.25f, 1)),
	SNOW(new Color(0.85f, 0.9f, 0.95f, 1)),
	DORADO(new Color(0.8f, 0.7f, 0.4f, 1)),
	ATLANTIS(new Color(0.1f, 0.35f, 0.6f, 1));

	public final Color backgroundColor;

	GameLocation(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getName() {
		return Utility.toLowerCase(name());
	}

	public String getPrefix() {
		return this == DEFAULT ? "" : "loc_" + getName() + "_";
	}

	public String getPrefixWithoutUnderScore() {
		return getPrefix().replace("_", "");
	}

	/** The location's own version of an image, for example "loc_snow_loadingscreen.png". */
	public String getImageAssetPath(String fileName) {
		return getPrefix() + fileName;
	}

	public String getLoadingScreenPackFileName() {
		return "loading/" + getPrefix() + "loadingscreen.txt";
	}

	public Asset getPortalAsset() {
		return AssetHelper.getAsset("portal_" + getName());
	}

	/** Common assets are found everywhere; an asset with a location prefix only in that location. */
	public boolean isSupported(Asset asset) {
		GameLocation owner = ownerOf(asset.id);
		return owner == null || owner == this;
	}

	/** The resource that this location's own variant stands for, or the resource itself. */
	public DbResource.Resource getBaseResource(DbResource.Resource resource) {
		for (DbResource.Resource base : DbResource.Resource.values()) {
			if (base != resource && base.getLocationResource() == resource) {
				return base;
			}
		}
		return resource;
	}

	/** The location whose prefix the task's target carries, DEFAULT for a common target. */
	public static GameLocation getSupportedGameLocation(String targetId, ActivityTaskType taskType) {
		GameLocation owner = targetId == null ? null : ownerOf(targetId);
		return owner == null ? DEFAULT : owner;
	}

	private static GameLocation ownerOf(String id) {
		for (GameLocation location : values()) {
			if (location != DEFAULT && id.startsWith(location.getPrefix())) {
				return location;
			}
		}
		return null;
	}
}
