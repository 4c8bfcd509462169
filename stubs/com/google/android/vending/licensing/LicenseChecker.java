package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Google Play Licensing (LVL) checker, which no public Maven repository serves.
 * There is no licence server behind it: every check is refused.
 */
public class LicenseChecker {
	/** Policy.NOT_LICENSED of the real library */
	private static final int NOT_LICENSED = 0x0231;

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	/**
	 * Always answers "don't allow".
	 */
	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(NOT_LICENSED);
	}

	public void onDestroy() {
	}
}
