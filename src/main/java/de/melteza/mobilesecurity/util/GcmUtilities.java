/*
 * Registers the app with Google Cloud Messaging using the sender id from MobileSecurityPreferences
 * and stores the returned registration id there. register stops without a sender id, and on
 * success schedules a ManagementServerService update when MMS is enabled. reregister clears the
 * stored id, unregisters and registers again.
 */
package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.melteza.mobilesecurity.mms.ManagementServerService;

import java.io.IOException;

public class GcmUtilities {
    public static final String PROCESS_GCM_MESSAGE = "de.melteza.mobilesecurity.DISPLAY_MESSAGE";
    public static final String EXTRA_BUNDLE = "bundle";

	public void register(Context context) {
		MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);

		String senderId = preferences.getGcmSenderId();

		if (TextUtils.isEmpty(senderId)) {
			MyLog.d("Stop registration: senderId not avalable yet.");
			return;
		}

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		try {

			// GoogleCloudMessaging.register blocks on the network, so this must run off the main
			// thread.
			String regId = gcm.register(senderId);
			preferences.setGcmRegistrationId(regId);

			if (preferences.isMMSEnabled()) {
				ManagementServerService.scheduleUpdate(context);
			}
		} catch (IOException ex) {
			MyLog.e("Failed to register GCM Service: " + ex.toString());
		}
	}

	public void reregister(Context context) {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);

		// The stored id is cleared even without a sender id, and then no new registration follows.
		preferences.setGcmRegistrationId("");
		if (!TextUtils.isEmpty(preferences.getGcmSenderId())) {
			try {
				gcm.unregister();
			} catch (IOException e) {
				// An unregister failure is only logged; registration is still attempted.
				MyLog.e("Failed to unregister GCM Service: " + e.toString());
			}
			register(context);
		}
	}
}
