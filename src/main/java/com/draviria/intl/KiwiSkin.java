package com.draviria.intl;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;

/**
 * The game's skin: label styles by LabelStyleName (the skin's style of that name; for a language
 * with a TrueType font, the same size and colour in the language's font) or by size, weight and
 * colour.
 */
public class KiwiSkin extends Skin {
	public enum FontWeight {
		NORMAL, BOLD
	}

	public enum FontColor {
		WHITE(Color.WHITE), CUSTOMBROWN(new Color(0.45f, 0.24f, 0.09f, 1)), DARKBROWN(new Color(0.27f, 0.13f, 0.04f, 1));

		public final Color color;

		FontColor(Color color) {
			this.color = color;
		}
	}

	public enum FontSize {
		TWENTY_TWO(22), THIRTY_TWO(32);

		private final int size;

		FontSize(int size) {
			this.size = size;
		}

		public int getSize() {
			return Config.scale(size);
		}

		/** The title size for a popup of this width. */
		public static int getSize(int width) {
			return (width >= Config.scale(500) ? THIRTY_TWO : TWENTY_TWO).getSize();
		}
	}

	public KiwiSkin(FileHandle skinFile, FileHandle textureFile) {
		super(skinFile, textureFile);
	}

	public LabelStyle getLabelStyle(int size, FontWeight weight, FontColor color) {
		return new LabelStyle(IntlFontGenerator.getFont(size, weight), color.color);
	}

	public LabelStyle getStyle(LabelStyleName name) {
		return getStyle(name, false);
	}

	public LabelStyle getStyle(LabelStyleName name, boolean useOrigFont) {
		LabelStyle style = getStyle(name.getName(), LabelStyle.class);
		if (useOrigFont || !IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
			return style;
		}
		FontWeight weight = name.getName().startsWith("bold") ? FontWeight.BOLD : FontWeight.NORMAL;
		return new LabelStyle(IntlFontGenerator.getFont((int) style.font.getLineHeight(), weight), style.fontColor);
	}
}
