package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A container whose children lie over each other at the positions they are added at, outside the
 * table's rows.
 */
public class OverlayContainer extends Container {

	public OverlayContainer() {
		super();
	}

	public OverlayContainer(UiAsset backgroundAsset, WidgetId widgetId) {
		super(backgroundAsset, widgetId);
	}

	public void size(float width, float height) {
		setDimensions(width, height);
	}

	public Cell add(Actor actor, float x, float y) {
		actor.x = x;
		actor.y = y;
		return new Cell(this).setWidget(actor);
	}
}
