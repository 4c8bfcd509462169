package de.melteza.mobilesecurity.updateserver.util;

import android.content.Context;

/**
 * The update server's three-letter code of the device language.
 */
public class LanguageCode {

	private static final String[][] CODES = { { "de", "GER" }, { "ru", "RUS" }, { "es", "ESN" }, { "nl", "DUT" },
			{ "fr", "FRA" }, { "pt", "PTG" }, { "it", "ITA" }, { "ja", "JAP" }, { "pl", "POL" }, { "zh", "CHN" } };

	/**
	 * @return the code of the language the app runs in, "ENG" for any language not listed
	 */
	public static String get(Context context) {
		String language = context.getResources().getConfiguration().locale.getLanguage();
		for (String[] code : CODES) {
			if (code[0].equals(language)) {
				return code[1];
			}
		}
		return "ENG";
	}
}
