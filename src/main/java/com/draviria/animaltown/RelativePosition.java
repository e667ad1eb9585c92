package com.draviria.animaltown;

/**
 * The point of an actor that something is attached to.
 */
public enum RelativePosition {
	TOPCENTER, RIGHTCENTER, LEFTCENTER
}
