package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.assets.UiAsset;

/**
 * A tab of a group of tabs: its background shows whether it is the active, the faded or an
 * inactive tab.
 */
public class FriendContainer extends Container {

	public static class ContainerStyle {
		final UiAsset active;
		final UiAsset faded;
		final UiAsset inactive;

		public ContainerStyle(UiAsset active, UiAsset faded, UiAsset inactive) {
			this.active = active;
			this.faded = faded;
			this.inactive = inactive;
		}
	}

	private final ContainerStyle style;

	public FriendContainer(ContainerStyle style, WidgetId widgetId) {
		super(style.active, widgetId);
		this.style = style;
	}

	public void activateContainer() {
		setBackground(style.active);
	}

	public void deactivateContainer() {
		setBackground(style.inactive);
	}

	public void fadeContainer() {
		setBackground(style.faded);
	}
}
