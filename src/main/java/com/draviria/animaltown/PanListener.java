package com.draviria.animaltown;

/**
 * Told how far the town moved on the screen when it is panned.
 */
public interface PanListener {
	void pan(float deltaX, float deltaY);
}
