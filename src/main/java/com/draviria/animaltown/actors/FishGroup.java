package com.draviria.animaltown.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.SpriteAsset;

/**
 * Fish swimming in the water below the town, from the start tile to the end tile and again; one
 * fish for every FISH_SPACING columns of the land.
 */
public class FishGroup extends Group {

	private static final int FISH_SPACING = 6;
	private static final float SPEED = 20f;
	private static final int FPS = 8;

	/**
	 * Columns spanned by the land, set by the renderer.
	 */
	public static int minIsoX, maxIsoX;

	public TileActor startPoint;
	private final TileActor endPoint;

	public FishGroup(String name, TileActor startPoint, TileActor endPoint) {
		super(name);
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		int count = Math.max(1, (maxIsoX - minIsoX) / FISH_SPACING + 1);
		SpriteAsset fishAsset = SpriteAsset.get(Config.BGS_FOLDER + "fish.txt", "fish", 1, 1, FPS, false);
		for (int i = 0; i < count; i++) {
			TextureAssetImage fish = new TextureAssetImage(fishAsset);
			fish.x = startPoint.x + (endPoint.x - startPoint.x) * i / count;
			fish.y = startPoint.y + (endPoint.y - startPoint.y) * i / count;
			fish.touchable = false;
			addActor(fish);
		}
		touchable = false;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (startPoint == null) {
			return;
		}
		float dx = endPoint.x - startPoint.x, dy = endPoint.y - startPoint.y;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length == 0) {
			return;
		}
		for (Actor fish : getActors()) {
			fish.x += dx / length * SPEED * delta;
			fish.y += dy / length * SPEED * delta;
			if ((fish.x - startPoint.x) * dx + (fish.y - startPoint.y) * dy >= length * length) {
				fish.x = startPoint.x;
				fish.y = startPoint.y;
			}
		}
	}
}
