package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Typefaces loaded from the app's assets, each loaded once.
 */
public class TypeFaces {

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	/**
	 * @param fontName file name of the font in the assets, e.g. "Roboto-Light.ttf"
	 * @return the typeface, or null if there is no such font (the views keep their default)
	 */
	public static Typeface getTypeFace(Context context, String fontName) {
		if (fontName == null || fontName.length() == 0) {
			return null;
		}
		synchronized (cache) {
			Typeface typeface = cache.get(fontName);
			if (typeface == null) {
				try {
					typeface = Typeface.createFromAsset(context.getAssets(), fontName);
					cache.put(fontName, typeface);
				} catch (RuntimeException e) {
					MyLog.e("Font " + fontName + " not loaded: " + e.getMessage());
				}
			}
			return typeface;
		}
	}
}
