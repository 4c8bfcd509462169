package de.melteza.mobilesecurity.inapp.util;

/**
 * Base64 encoding (standard alphabet, padded, on one line).
 */
public class Base64 {
	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
