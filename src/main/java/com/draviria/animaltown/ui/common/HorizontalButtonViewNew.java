package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A wide button reading, left to right, a cost (an icon and the total value) and a text; a click
 * reports its widget id. Disabled, it shows its second look and takes no clicks.
 */
public class HorizontalButtonViewNew extends Container {

	private final NinePatch enabledLook;
	private final NinePatch disabledLook;
	private final Label valueLabel;

	/**
	 * The cost is in gold; textPadding is extra room, unscaled, before the text.
	 */
	public HorizontalButtonViewNew(ButtonSize size, UiAsset up, UiAsset disabled, WidgetId widgetId, String value, String text, IClickListener listener, int textPadding) {
		this(size, up, disabled, widgetId, value, text, LabelStyleName.BOLD_24_WHITE, listener, UiAsset.COST_DISPLAY_GOLD_SMALL, textPadding);
	}

	public HorizontalButtonViewNew(ButtonSize size, UiAsset up, UiAsset disabled, WidgetId widgetId, String value, String text, LabelStyleName textStyle, IClickListener listener, UiAsset costIcon) {
		this(size, up, disabled, widgetId, value, text, textStyle, listener, costIcon, 0);
	}

	private HorizontalButtonViewNew(ButtonSize size, UiAsset up, UiAsset disabled, WidgetId widgetId, String value, String text, LabelStyleName textStyle, IClickListener listener, UiAsset costIcon, int textPadding) {
		super(size, up, widgetId);
		enabledLook = NinePatchImage.get(up);
		disabledLook = NinePatchImage.get(disabled);
		Container cost = new Container(costIcon);
		cost.touchable = false;
		valueLabel = new Label(value, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		cost.add(valueLabel).expand().right().padRight(Config.scale(10));
		add(cost).padLeft(Config.scale(10));
		add(new CustomLabel(text, KiwiGame.getSkin().getStyle(textStyle), true)).expandX().padLeft(Config.scale(textPadding));
		setListener(listener);
	}

	public void updateTotalValueLabel(String value) {
		valueLabel.setText(value);
	}

	public void disable() {
		touchable = false;
		background = disabledLook;
	}

	public void enable() {
		touchable = true;
		background = enabledLook;
	}
}
