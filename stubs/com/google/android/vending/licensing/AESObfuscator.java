package com.google.android.vending.licensing;

/**
 * Stand-in for the Google Play Licensing (LVL) obfuscator, which no public Maven repository
 * serves. It stores nothing.
 */
public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
