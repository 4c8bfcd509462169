package de.melteza.mobilesecurity.intents;

import com.google.android.vending.licensing.LicenseCheckerCallback;

import de.melteza.mobilesecurity.util.MyLog;

/**
 * Answer of the Google Play licence check started by Main. The answer grants nothing by itself:
 * the licence comes from the update server (deferred registration).
 */
class LicenseCheckCallback implements LicenseCheckerCallback {
	final Main main;

	LicenseCheckCallback(Main main) {
		this.main = main;
	}

	@Override
	public void allow(int reason) {
		MyLog.d("Google licensing: allowed (" + reason + ")");
	}

	@Override
	public void dontAllow(int reason) {
		MyLog.d("Google licensing: not allowed (" + reason + ")");
	}

	@Override
	public void applicationError(int errorCode) {
		MyLog.d("Google licensing: application error " + errorCode);
	}
}
