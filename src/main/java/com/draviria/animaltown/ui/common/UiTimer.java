package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A countdown to an expiry time (epoch seconds, server time) written over a background image at
 * the given unscaled offset.
 */
public class UiTimer extends Container {

	private final Label.LabelStyle style;
	private final int labelX;
	private final int labelY;
	private TimeCounter counter;

	public UiTimer(UiAsset background, long expiryTime, Label.LabelStyle style, int labelX, int labelY) {
		super(background);
		this.style = style;
		this.labelX = labelX;
		this.labelY = labelY;
		setExpiryTime(expiryTime);
	}

	public void setExpiryTime(long expiryTime) {
		if (counter != null)
			counter.remove();
		counter = new TimeCounter(style, expiryTime, null);
		counter.x = Config.scale(labelX);
		counter.y = Config.scale(labelY);
		addActor(counter);
	}
}
