// Stand-in for libGDX AssetLoaderParameters: the base of a loader's per-asset parameters.
package com.badlogic.gdx.assets;

public class AssetLoaderParameters<T> {
}
