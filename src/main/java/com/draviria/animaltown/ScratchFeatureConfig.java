package com.draviria.animaltown;

/**
 * Settings of the scratch-off ticket feature; each constant holds its value, returned untyped by
 * getValue().
 */
public enum ScratchFeatureConfig {
	TICKETS_BG("ui/feature/ticket_bg.png"),
	TICKET_BACKGROUND("ui/feature/ticket_scratched.png"),
	FBO_BLACK_TEXTURE("ui/feature/ticket_black.png"),
	TICKET_COVER("ui/feature/ticket_cover.png");

	private final Object value;

	ScratchFeatureConfig(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
