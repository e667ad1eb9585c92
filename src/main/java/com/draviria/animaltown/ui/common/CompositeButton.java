package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;

/**
 * One button made of a small cost button (SUB_BUTTON, e.g. a resource icon with the amount) and a
 * main label (named labelId). A click on any part of it reports buttonId.
 */
public class CompositeButton extends Container {

	private final Cell subButtonCell;
	private final Cell mainLabelCell;

	public CompositeButton(ButtonSize size, UiAsset up, UiAsset down, LabelStyleName mainLabelStyle, UiAsset subUp, UiAsset subDown, TextButtonStyleName subStyle, WidgetId buttonId, WidgetId labelId, String subText, String mainText, IClickListener listener) {
		super(size, up, buttonId);
		subButtonCell = addTextButton(subUp, subDown, WidgetId.SUB_BUTTON, subText, KiwiGame.getSkin().getStyle(subStyle), false);
		mainLabelCell = add(new Label(IntlTranslation.getTranslation(mainText), KiwiGame.getSkin().getStyle(mainLabelStyle), labelId.getName())).expandX();
		setListener(listener);
	}

	public Cell getSubButtonCell() {
		return subButtonCell;
	}

	public Cell getMainLabel() {
		return mainLabelCell;
	}

	@Override
	public void click(Actor actor, float x, float y) {
		super.click(this, x, y);
	}
}
