package com.draviria.animaltown.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.intl.KiwiSkin;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's skin (KiwiGame reads it from Config.SKIN_FILE over Config.SKIN_IMAGE_FILE), with the
 * button styles by TextButtonStyleName and labels shrunk to fit a width.
 */
public class CustomSkin extends KiwiSkin {

	private static final int MIN_FONT_SIZE = 8;
	private static final int FONT_SIZE_STEP = 2;

	private static Map<String, LabelStyle> sizedStyles = new HashMap<String, LabelStyle>();

	/**
	 * While set, label styles asked for by name keep the skin's own font in every language.
	 */
	public boolean useOrigFont = false;

	public CustomSkin(FileHandle skinFile, FileHandle textureFile) {
		super(skinFile, textureFile);
	}

	@Override
	public LabelStyle getStyle(LabelStyleName name) {
		return getStyle(name, useOrigFont);
	}

	public TextButtonStyle getStyle(TextButtonStyleName name) {
		return getStyle(name.getName(), TextButtonStyle.class);
	}

	/**
	 * A label of the text in the largest font, from fontSize down, whose width fits maxWidth;
	 * the font stops shrinking at minFontSize (or a readable minimum). The label given is reused,
	 * or a new one is made when it is null.
	 */
	public static CustomLabel getOptimizedLabel(CustomLabel label, String text, int fontSize, FontWeight weight, FontColor color, int minFontSize, int maxWidth) {
		int floor = Math.max(minFontSize, Config.scale(MIN_FONT_SIZE));
		for (int size = fontSize; ; size -= FONT_SIZE_STEP) {
			LabelStyle style = sizedStyle(size, weight, color);
			if (label == null)
				label = new CustomLabel(text, style);
			else {
				label.setStyle(style);
				label.setText(text);
			}
			if (label.getPrefWidth() <= maxWidth || size - FONT_SIZE_STEP < floor)
				return label;
		}
	}

	private static LabelStyle sizedStyle(int size, FontWeight weight, FontColor color) {
		String key = size + "_" + weight + "_" + color;
		LabelStyle style = sizedStyles.get(key);
		if (style == null) {
			style = KiwiGame.getSkin().getLabelStyle(size, weight, color);
			sizedStyles.put(key, style);
		}
		return style;
	}

	public static void disposeOnFinish() {
		sizedStyles.clear();
	}
}
