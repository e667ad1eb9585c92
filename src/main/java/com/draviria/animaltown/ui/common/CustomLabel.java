package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.util.Utility;

/**
 * A label whose text may be looked up in the translations first.
 */
public class CustomLabel extends Label {

	public CustomLabel(String text, LabelStyle style) {
		this(text, style, null, false);
	}

	public CustomLabel(String text, LabelStyle style, boolean translate) {
		this(text, style, null, translate);
	}

	public CustomLabel(String text, LabelStyle style, String name) {
		this(text, style, name, false);
	}

	public CustomLabel(String text, LabelStyle style, String name, boolean translate) {
		super(translate ? IntlTranslation.getTranslation(text) : text, style, name);
	}

	/**
	 * Translated first when asked, then upper-cased, then with "#" replaced by the game's name.
	 */
	public void setText(String text, boolean translate, boolean upperCase, boolean withGameName) {
		if (translate)
			text = IntlTranslation.getTranslation(text);
		if (upperCase)
			text = Utility.toUpperCase(text);
		if (withGameName)
			text = text.replace("#", Config.GAME_NAME);
		setText(text);
	}
}
