/*
 * Maps a jackpot config key to a widget style by casting the value the key stores; a value of
 * another style type fails with a ClassCastException.
 */
package com.draviria.animaltown.feature.jackpot;

import com.draviria.animaltown.JackpotConfig;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.ui.common.IUiResource;

/**
 * The jackpot's widget styles, as its config holds them.
 */
public class UiResource implements IUiResource {

	@Override
	public LabelStyleName getLabelStyleName(JackpotConfig key) {
		return (LabelStyleName) key.getValue();
	}

	@Override
	public TextButtonStyleName getTextButtonStyleName(JackpotConfig key) {
		return (TextButtonStyleName) key.getValue();
	}
}
