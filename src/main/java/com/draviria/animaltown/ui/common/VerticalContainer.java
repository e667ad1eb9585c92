/*
 * Container variant that stacks its children vertically: each constructor only forwards to the
 * matching Container constructor, and add starts a new table row before adding each actor, so
 * successive add calls give one actor per row.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;

public class VerticalContainer extends Container {
	
	public VerticalContainer() {
		super();
	}

	public VerticalContainer(WidgetId widgetid) {
		super(widgetid);
	}
	
	public VerticalContainer(int width, int height) {
		super(width, height);
	}
	
	public VerticalContainer(UiAsset backgroundAsset) {
		super(backgroundAsset);
	}
	
	public VerticalContainer(InsetSize insetSize) {
		super(insetSize);
	}

	public VerticalContainer(UiAsset backgroundAsset, WidgetId widgetId) {
		super(backgroundAsset, widgetId);
	}

	public VerticalContainer(ButtonSize btnSize, UiAsset backgroundAsset,
			WidgetId widgetId) {
		super(btnSize, backgroundAsset, widgetId);
	}
	
	/**
	 * The row break comes before the add, so any cell settings chained on the returned Cell apply
	 * to the new actor in its own row.
	 */
	@Override
	public Cell add(Actor actor) {
		row();
		return super.add(actor);
	}
}
