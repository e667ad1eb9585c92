package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;

/**
 * A horizontal scroll pane over a row of equally wide items (of type T). The items in view, and
 * one on each side, get their textures loaded as the row scrolls.
 */
public class GameScrollPane<T> extends FlickScrollPane {

	private final int itemWidth;
	private float refreshedScrollX = -1;

	public GameScrollPane(Table items, ScrollTable scrollTable, int itemWidth) {
		super(items);
		this.itemWidth = itemWidth;
		setScrollingDisabled(false, true);
	}

	public void refreshActiveAssets(float scrollX) {
		refreshedScrollX = scrollX;
		int first = (int) (scrollX / itemWidth) - 1;
		int last = (int) ((scrollX + width) / itemWidth) + 1;
		int index = 0;
		for (Cell cell : ((Table) getWidget()).getCells()) {
			if (index >= first && index <= last && cell.getWidget() instanceof Container)
				((Container) cell.getWidget()).isDrawable();
			index++;
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (getScrollX() != refreshedScrollX)
			refreshActiveAssets(getScrollX());
	}
}
