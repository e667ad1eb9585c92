/*
 * Stacks items in a vertically scrolling pane between two image buttons. The up and down buttons
 * move the pane by the average item height, and revertToTop returns it to 0. All scrolling goes
 * through scrollTo, which keeps the offset within the content and also records it in scrollY.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A column of items in a scroll pane between an up and a down button; each button scrolls the
 * column by one item.
 */
public class StepScrollBox extends Container {

	private final VerticalContainer scrollBox = new VerticalContainer();
	private final FlickScrollPane scrollPane;
	private float scrollY = 0;

	public StepScrollBox(WidgetId groupId, WidgetId paneId, int width, int height) {
		super(groupId);
		addImageButton(UiAsset.QUEST_SCROLL_UP_BUTTON, UiAsset.QUEST_SCROLL_UP_BUTTON, WidgetId.QUEST_SCROLL_UP_BUTTON);
		row();
		scrollPane = new FlickScrollPane(scrollBox, paneId.getName());
		// Only vertical scrolling is allowed; the first flag turns off the x axis.
		scrollPane.setScrollingDisabled(true, false);
		add(scrollPane).width(width).height(height);
		row();
		addImageButton(UiAsset.QUEST_SCROLL_DOWN_BUTTON, UiAsset.QUEST_SCROLL_DOWN_BUTTON, WidgetId.QUEST_SCROLL_DOWN_BUTTON);
	}

	public VerticalContainer getScrollBox() {
		return scrollBox;
	}

	public void revertToTop() {
		scrollTo(0);
	}

	@Override
	public void click(Actor actor, float x, float y) {
		int items = scrollBox.getCells().size();
		if (items == 0)
			return;
		// Uses the average item height, which equals the item height when all items are the same
		// size. For example, 5 items with a preferred height of 500 move the pane 100 per click.
		float step = scrollBox.getPrefHeight() / items;
		// Reads the pane's own offset first, because flicking may have moved it since the last
		// button press.
		scrollY = scrollPane.getScrollY();
		if (WidgetId.QUEST_SCROLL_UP_BUTTON.getName().equals(actor.name))
			scrollTo(scrollY - step);
		else if (WidgetId.QUEST_SCROLL_DOWN_BUTTON.getName().equals(actor.name))
			scrollTo(scrollY + step);
	}

	private void scrollTo(float pixels) {
		// The upper bound is the content height minus the visible height. When the content is
		// shorter than the pane, that bound is negative and the offset becomes 0.
		scrollY = Math.max(0, Math.min(pixels, scrollBox.getPrefHeight() - scrollPane.height));
		scrollPane.setScrollY(scrollY);
	}
}
