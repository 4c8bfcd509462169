package com.google.android.vending.licensing;

/**
 * Stand-in for the Google Play Licensing (LVL) callback, which no public Maven repository serves.
 */
public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
