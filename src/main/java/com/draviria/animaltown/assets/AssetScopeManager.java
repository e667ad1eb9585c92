package com.draviria.animaltown.assets;

/**
 * How long a packed asset's pack is meant to stay loaded.
 */
public class AssetScopeManager {

	public enum AssetScope {
	}
}
