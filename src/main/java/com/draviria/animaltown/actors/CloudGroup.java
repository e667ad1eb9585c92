/*
 * Scatters four untouchable cloud images at random over the map area widened by six tiles on every
 * side, and once startAnimation is called drifts them right at 12 units per second, wrapping each
 * one that passes the right bound back to just before the left bound at a new random height.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;

import java.util.Random;

/**
 * Clouds drifting over the town from left to right; a cloud that leaves the map comes back in on
 * its left side.
 */
public class CloudGroup extends Group {

	private static final int CLOUD_COUNT = 4;
	private static final float SPEED = 12f;
	private static final int MAP_MARGIN = 6;

	private final Random random = new Random();
	private final float minX, maxX, minY, maxY;
	private boolean animating;

	public CloudGroup() {
		Vector2 point = new Vector2();
		// One vector is reused, so each coordinate is read straight off its call before the next
		// call overwrites it; the first two calls give the horizontal bounds and the last two the
		// vertical ones.
		minX = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_START_X - MAP_MARGIN, Config.MAP_END_Y + MAP_MARGIN, Config.getInitialMapSizeY(), point).x;
		maxX = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_END_X + MAP_MARGIN, Config.MAP_START_Y - MAP_MARGIN, Config.getInitialMapSizeY(), point).x;
		minY = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_START_X - MAP_MARGIN, Config.MAP_START_Y - MAP_MARGIN, Config.getInitialMapSizeY(), point).y;
		maxY = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_END_X + MAP_MARGIN, Config.MAP_END_Y + MAP_MARGIN, Config.getInitialMapSizeY(), point).y;
		for (int i = 0; i < CLOUD_COUNT; i++) {
			// i % 2 alternates the clouds between two textures.
			TextureAssetImage cloud = new TextureAssetImage(GameAssetManager.TextureAsset.get(Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + "cloud" + (i % 2) + ".png", false));
			cloud.x = minX + random.nextFloat() * (maxX - minX);
			cloud.y = minY + random.nextFloat() * (maxY - minY);
			cloud.touchable = false;
			addActor(cloud);
		}
		touchable = false;
	}

	public void startAnimation() {
		animating = true;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (!animating) {
			return;
		}
		for (Actor cloud : getActors()) {
			cloud.x += SPEED * delta;
			if (cloud.x > maxX) {
				// Starting one cloud width left of minX lets it slide in rather than pop into
				// view.
				cloud.x = minX - cloud.width;
				cloud.y = minY + random.nextFloat() * (maxY - minY);
			}
		}
	}
}
