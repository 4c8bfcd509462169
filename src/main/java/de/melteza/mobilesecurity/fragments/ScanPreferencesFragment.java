/*
 * Loads the scan settings XML and enables each scan option according to permission bits from
 * MobileSecurityPreferences, then disables the timed-scan options for SAP OEM builds. While the
 * screen is resumed it listens for any shared preference change and re-enables the scan alarm
 * receiver.
 */
package de.melteza.mobilesecurity.fragments;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import de.melteza.mobilesecurity.receiver.ScanAlarmReceiver;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

/**
 * Displays the scan settings.
 */
@SuppressLint("NewApi")
public class ScanPreferencesFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.scan_preferences);

		MobileSecurityPreferences settings = new MobileSecurityPreferences(getActivity());
		int scanPermissions = settings.getScanPermissions();
		// Bit 0x01 gates the timed-scan items, 0x02 scan on install, 0x04 the battery and power
		// items. Example: 5 (binary 101) enables the timed and period items but disables scan on
		// install.
		boolean scanEnabledTimed = (scanPermissions & 0x01) != 0;
		boolean scanEnabledOnInstall = (scanPermissions & 0x02) != 0;
		boolean scanPeriodEnabled = (scanPermissions & 0x04) != 0;

		final Preference scanOnInstallPreference = findPreference("SCAN_ON_INSTALL");
		if (scanOnInstallPreference != null)
			scanOnInstallPreference.setEnabled(scanEnabledOnInstall);
		final Preference timedScanPreference = findPreference("ENABLE_TIMED_SCAN");
		if (timedScanPreference != null)
			timedScanPreference.setEnabled(scanEnabledTimed);
		final Preference timedScanFrequencyPreference = findPreference("PERIODIC_SCAN_FREQ");
		if (timedScanFrequencyPreference != null)
			timedScanFrequencyPreference.setEnabled(scanEnabledTimed);
		final Preference timedScanTypePreference = findPreference("PERIODIC_SCAN_TYPE");
		if (timedScanTypePreference != null)
			timedScanTypePreference.setEnabled(scanEnabledTimed);
		final Preference batterySkipPreference = findPreference("BATTERY_SKIP");
		if (batterySkipPreference != null)
			batterySkipPreference.setEnabled(scanPeriodEnabled);
		final Preference scanWhilePowerConnectedPreference = findPreference("SCAN_POWER_CONNECTED");
		if (scanWhilePowerConnectedPreference != null)
			scanWhilePowerConnectedPreference.setEnabled(scanPeriodEnabled);

		// Runs after the bit-based step, so SAP builds override it and keep the timed toggle and
		// frequency disabled whatever the bits say.
		if (settings.isSapOemVersion()) {
			final Preference timedScanPreference2 = findPreference("ENABLE_TIMED_SCAN");
			if (timedScanPreference2 != null)
				timedScanPreference2.setEnabled(false);
			final Preference timedScanFrequencyPreference2 = findPreference("PERIODIC_SCAN_FREQ");
			if (timedScanFrequencyPreference2 != null)
				timedScanFrequencyPreference2.setEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so only changes made while this
		// screen is in front re-enable the alarm.
		if (getPreferenceManager() != null) {
			getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Any changed key triggers this, not only scan keys.
		new ScanAlarmReceiver(getActivity()).enable();
	}

	@Override
	public void onPause() {
		if (getPreferenceManager() != null) {
			getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		super.onPause();
	}
}
