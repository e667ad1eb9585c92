/*
 * Receives a fling's velocity on both axes and returns a boolean.
 */
package com.draviria.animaltown.ui.common;

public interface IFlingListener {
	boolean fling(float velocityX, float velocityY);
}
