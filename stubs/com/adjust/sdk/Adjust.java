package com.adjust.sdk;

import android.app.Activity;

/**
 * Stand-in for the Adjust analytics SDK, which no public Maven repository serves in the form the
 * code calls. It is an analytics service: every call does nothing.
 */
public class Adjust {
	public static void setEnabled(boolean enabled) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause() {
	}

	public static void trackEvent(String eventToken) {
	}
}
