package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Random;

/**
 * A burst of particles (sparkles, dust) let out from a spot: each one starts within spread of it,
 * moves off along angle (degrees) at speed pixels per frame, give or take, and dies within
 * LIFETIME seconds. The effect and image folder names are those of the art it stands for; nothing
 * is drawn.
 */
public class particleEmitter extends Actor {

	private static final int PARTICLES = 24;
	private static final float LIFETIME = 1.5f;

	private final Random random = new Random();
	private final float[] px = new float[PARTICLES], py = new float[PARTICLES], vx = new float[PARTICLES], vy = new float[PARTICLES], life = new float[PARTICLES];

	public particleEmitter(float x, float y, float spread, float angle, float speed) {
		this(x, y, spread, angle, speed, null, null);
	}

	public particleEmitter(float x, float y, float spread, float angle, float speed, String effect, String imagesFolder) {
		this.x = x;
		this.y = y;
		double radians = Math.toRadians(angle);
		for (int i = 0; i < PARTICLES; i++) {
			px[i] = (random.nextFloat() * 2 - 1) * spread;
			py[i] = (random.nextFloat() * 2 - 1) * spread;
			float particleSpeed = speed * (0.5f + random.nextFloat());
			double direction = radians + (random.nextFloat() - 0.5f) * Math.PI / 2;
			vx[i] = (float) Math.cos(direction) * particleSpeed;
			vy[i] = (float) Math.sin(direction) * particleSpeed;
			life[i] = LIFETIME * (0.5f + random.nextFloat() / 2);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		boolean alive = false;
		for (int i = 0; i < PARTICLES; i++) {
			if (life[i] <= 0)
				continue;
			life[i] -= delta;
			px[i] += vx[i];
			py[i] += vy[i];
			alive |= life[i] > 0;
		}
		visible = alive;
	}
}
