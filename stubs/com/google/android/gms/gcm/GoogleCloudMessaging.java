package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging, which no public Maven repository serves.
 * Push messaging is a Google service this build cannot reach: every call fails as the real client
 * does when the service is not available.
 */
public class GoogleCloudMessaging {
	public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
	}

	public void unregister() throws IOException {
		throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
	}
}
