package com.draviria.animaltown.db.intl;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.intl.IntlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A text in one language. translation_id is the key the game asks for (a UiText name) or, for
 * texts from the data, the English text itself.
 */
@DatabaseTable(tableName = "intl_translations")
public class IntlTranslation {

	public enum SupportedLanguages {
		ENGLISH("en"), FRENCH("fr"), GERMAN("de"), JAPANESE("ja");

		private final String localeCode;

		SupportedLanguages(String localeCode) {
			this.localeCode = localeCode;
		}

		public String getLocaleCode() {
			return localeCode;
		}
	}

	@DatabaseField(id = true)
	public int id;
	@DatabaseField(columnName = "translation_id")
	public String translationId;
	/** A SupportedLanguages locale code. */
	@DatabaseField
	public String locale;
	@DatabaseField
	public String translation;

	/** Per locale, the texts by translation id, read on first use. */
	private static final Map<String, Map<String, String>> translations = new HashMap<String, Map<String, String>>();

	/**
	 * Drops the texts read so far, so that those of the locale chosen next are read.
	 */
	public static synchronized void activateLanguages() {
		translations.clear();
	}

	private static synchronized Map<String, String> getTranslations(String locale) {
		Map<String, String> texts = translations.get(locale);
		if (texts == null) {
			texts = new HashMap<String, String>();
			for (IntlTranslation row : AssetHelper.queryForEq(IntlTranslation.class, "locale", locale)) {
				texts.put(row.translationId, row.translation);
			}
			translations.put(locale, texts);
		}
		return texts;
	}

	/**
	 * The text for the key in the current locale, or null.
	 */
	public static String getTranslationID(String translationId) {
		return getTranslations(IntlUtils.LOCALE).get(translationId);
	}

	/**
	 * The English text in the current locale; the text itself when it has no translation.
	 */
	public static String getTranslation(String text) {
		if (text == null || IntlUtils.LOCALE.equals(SupportedLanguages.ENGLISH.getLocaleCode())) {
			return text;
		}
		String translated = getTranslationID(text);
		if (translated == null) {
			for (Map.Entry<String, String> english : getTranslations(SupportedLanguages.ENGLISH.getLocaleCode()).entrySet()) {
				if (text.equals(english.getValue())) {
					translated = getTranslationID(english.getKey());
					break;
				}
			}
		}
		return translated != null ? translated : text;
	}
}
