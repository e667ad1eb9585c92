/*
 * Keeps a fixed set of untouchable snowflake images over the area that the isometric map covers.
 * Each frame, act moves every flake down and sideways. The area's bounds are fixed when the group
 * is built, and a flake that falls below them goes back to the top edge at a new random x.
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
 * Snowflakes falling over the snow town, each swaying a little; a flake that reaches the bottom of
 * the map starts again at its top.
 */
public class SnowGroup extends Group {

	private static final int FLAKE_COUNT = 40;
	private static final float FALL_SPEED = 40f;
	private static final float SWAY = 15f;

	private final Random random = new Random();
	private final float minX, maxX, minY, maxY;
	private float time;

	public SnowGroup() {
		Vector2 point = new Vector2();
		// Each bound comes from projecting a map corner from iso to map coordinates. The shared
		// vector is only scratch output, so each value is copied out at once.
		minX = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_START_X, Config.MAP_END_Y, Config.getInitialMapSizeY(), point).x;
		maxX = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_END_X, Config.MAP_START_Y, Config.getInitialMapSizeY(), point).x;
		minY = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_START_X, Config.MAP_START_Y, Config.getInitialMapSizeY(), point).y;
		maxY = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_END_X, Config.MAP_END_Y, Config.getInitialMapSizeY(), point).y;
		GameAssetManager.TextureAsset flake = GameAssetManager.TextureAsset.get(Config.BGS_FOLDER + "snowflake.png", false);
		for (int i = 0; i < FLAKE_COUNT; i++) {
			TextureAssetImage image = new TextureAssetImage(flake);
			image.x = minX + random.nextFloat() * (maxX - minX);
			image.y = minY + random.nextFloat() * (maxY - minY);
			image.touchable = false;
			addActor(image);
		}
		touchable = false;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Adding each flake's index to the running time gives every flake its own phase, so the
		// flakes don't sway in step.
		time += delta;
		int i = 0;
		for (Actor flake : getActors()) {
			flake.y -= FALL_SPEED * delta;
			// Sideways speed swings between -15 and +15 units per second, while falling is a
			// steady 40, so at a delta of 0.02 a flake drops 0.8.
			flake.x += (float) Math.sin(time + i++) * SWAY * delta;
			if (flake.y < minY) {
				flake.y = maxY;
				flake.x = minX + random.nextFloat() * (maxX - minX);
			}
		}
	}
}
