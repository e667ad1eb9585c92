/*
 * Loads and caches bitmap fonts for the current language. The cache key is the font file plus the
 * requested size. Each font is scaled so that its line height equals the requested size. Changing
 * the language disposes and drops every cached font, so a font returned earlier must not be used
 * after a change. Both static methods are synchronized on the class.
 */
package com.draviria.intl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts of the current language at any size: skin/fonts/<weight>.fnt, or for a language whose
 * glyphs come from a TrueType font, skin/fonts/<weight>_<locale>.fnt, scaled to the size.
 */
public class IntlFontGenerator {
	private static final String FONT_FOLDER = "skin/fonts/";
	private static IntlLanguages language = IntlLanguages.ENGLISH;
	/**
	 * Key example: weight BOLD, Japanese, size 22 gives "skin/fonts/bold_ja.fnt22".
	 */
	private static final Map<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();

	public enum IntlLanguages {
		ENGLISH("en", "English", false), FRENCH("fr", "Français", false), GERMAN("de", "Deutsch", false), JAPANESE("ja", "日本語", true);

		private static final Map<String, IntlLanguages> intlMap = new HashMap<String, IntlLanguages>();
		static {
			for (IntlLanguages l : values()) {
				// Keyed by locale code, such as "ja", which is what isTTFFont and getUserLanguage
				// look up.
				intlMap.put(l.localeCode, l);
			}
		}
		private final String localeCode;
		private final String userLanguage;
		private final boolean ttfFont;

		IntlLanguages(String localeCode, String userLanguage, boolean ttfFont) {
			this.localeCode = localeCode;
			this.userLanguage = userLanguage;
			this.ttfFont = ttfFont;
		}

		public String getLocaleCode() {
			return localeCode;
		}

		public static Map<String, IntlLanguages> getIntlMap() {
			return intlMap;
		}

		public static boolean isTTFFont(String locale) {
			IntlLanguages l = intlMap.get(locale);
			return l != null && l.ttfFont;
		}

		/** The language's own name, for the settings; English for a locale not supported. */
		public static String getUserLanguage(String locale) {
			IntlLanguages l = intlMap.get(locale);
			return (l != null ? l : ENGLISH).userLanguage;
		}
	}

	static synchronized void setLanguage(IntlLanguages newLanguage) {
		// Setting the same language again keeps the cache.
		if (newLanguage != language) {
			language = newLanguage;
			for (BitmapFont font : fonts.values()) {
				font.dispose();
			}
			fonts.clear();
		}
	}

	public static synchronized BitmapFont getFont(int size, KiwiSkin.FontWeight weight) {
		// Only a language whose ttfFont flag is set gets the _<locale> suffix; for example, NORMAL
		// in French reads skin/fonts/normal.fnt.
		String file = FONT_FOLDER + weight.name().toLowerCase() + (language.ttfFont ? "_" + language.localeCode : "") + ".fnt";
		BitmapFont font = fonts.get(file + size);
		if (font == null) {
			font = new BitmapFont(Gdx.files.internal(file), false);
			// For example, a file with line height 44 requested at size 22 gets scale 0.5.
			font.setScale(size / font.getLineHeight());
			fonts.put(file + size, font);
		}
		return font;
	}
}
