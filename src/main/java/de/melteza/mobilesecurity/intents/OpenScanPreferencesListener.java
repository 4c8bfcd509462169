package de.melteza.mobilesecurity.intents;

import android.preference.Preference;

import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Opens the scan and update settings.
 */
class OpenScanPreferencesListener implements Preference.OnPreferenceClickListener {
	final Preferences preferences;

	OpenScanPreferencesListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		MyUtil.startActivity(preferences, ScanPreferences.class);
		return true;
	}
}
