package com.draviria.intl;

public class IntlUtils {
	public static String LOCALE = "en";

	/** Points the font generator at the language of LOCALE (English when it is not supported), before the skin is built. */
	public static void updateSkinVariables() {
		IntlFontGenerator.IntlLanguages language = IntlFontGenerator.IntlLanguages.getIntlMap().get(LOCALE);
		IntlFontGenerator.setLanguage(language != null ? language : IntlFontGenerator.IntlLanguages.ENGLISH);
	}
}
