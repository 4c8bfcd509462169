package de.melteza.mobilesecurity.intents;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Cancel of the trusted networks dialog opened by switching spoof detection on: detection is
 * switched off again. Opened from the networks button (no preference), it only closes.
 */
class SpoofDetectionDisableListener implements DialogInterface.OnClickListener {
	final Preference preference;
	final MobileSecurityPreferences preferences;

	SpoofDetectionDisableListener(Preference preference, MobileSecurityPreferences preferences) {
		this.preference = preference;
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (preference != null) {
			((CheckBoxPreference) preference).setChecked(false);
			WatcherService.stopSpoofChecker();
		}
		dialog.dismiss();
	}
}
