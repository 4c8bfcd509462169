/*
 * Loads the update settings XML, disables or wires the scan account item depending on how and for
 * which OEM the app is installed, and substitutes the app name into the periodic update summaries.
 * Permission bit 0x08 then enables or disables the periodic update items, and SAP builds finally
 * force the toggle and frequency off.
 */
package de.melteza.mobilesecurity.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class UpdatePreferencesFragment extends PreferenceFragment {
	public static final String PREF_SCAN_ACCOUNT_KEY = "ScanAccountKey";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupPreferences();
	}
	
	/**
	 * applies all modifications on the preference items
	 * called from onCreate
	 */
	private void setupPreferences() {
		addPreferencesFromResource(R.xml.update_preferences);

		MobileSecurityPreferences settings = new MobileSecurityPreferences(getActivity());
		BasePreferences prefs = new BasePreferences(getActivity());
		
		/* setup the account preference */
		final Preference accountFreePref = findPreference(PREF_SCAN_ACCOUNT_KEY);
		// Market installs, SAP builds and bus UI builds disable the account item; only the
		// remaining builds get a click listener.
		if ((prefs.isInstalledFromMarket()) || (settings.isSapOemVersion()) || (prefs.getUiOptionBus())) {
			if (null != accountFreePref) {
				accountFreePref.setEnabled(false);
			}
		} else {
			if (null != accountFreePref) {
				accountFreePref.setOnPreferenceClickListener(new AccountPreClickListener(this));
			}
		}

		final Preference enablePeriodicUpdate = findPreference("ENABLE_PERIODIC_UPDATE");
		if (enablePeriodicUpdate != null){
			// Summary text has the app name substituted in place.
			enablePeriodicUpdate.setSummary(MyUtil.getStringAppNameReplaced(getActivity(), enablePeriodicUpdate.getSummary().toString()));
		}
		final Preference status = findPreference("PERIODIC_UPDATE_FREQ");
		if (status != null){
			status.setSummary(MyUtil.getStringAppNameReplaced(getActivity(), status.getSummary().toString()));
		}

		
		int permissions = settings.getScanPermissions();
		// Bit 0x08 gates all three periodic update items. Example: permissions 12 (binary 1100)
		// enable them, 7 (binary 0111) disables them.
		boolean periodUpdateEnabled = (permissions & 0x08) != 0;
		final Preference enablePeriodicUpdatePref = findPreference("ENABLE_PERIODIC_UPDATE");
		if (null != enablePeriodicUpdatePref) {
			enablePeriodicUpdatePref.setEnabled(periodUpdateEnabled);
		}

		final Preference statusPref = findPreference("PERIODIC_UPDATE_FREQ");
		if (null != statusPref) {
			statusPref.setEnabled(periodUpdateEnabled);
		}

		final Preference wifiOnlyPref = findPreference("PERIODIC_UPDATE_WIFI_ONLY");
		if (null != wifiOnlyPref) {
			wifiOnlyPref.setEnabled(periodUpdateEnabled);
		}

		/* disable options for OEM SAP */
		if (settings.isSapOemVersion()) {
			// Runs after the permission step, so SAP overrides it for toggle and frequency, while
			// the Wi-Fi-only item keeps the permission-based state.
			final Preference enablePeriodicUpdatePref2 = findPreference("ENABLE_PERIODIC_UPDATE");
			if (null != enablePeriodicUpdatePref2) {
				enablePeriodicUpdatePref2.setEnabled(false);
			}

			final Preference statusPref2 = findPreference("PERIODIC_UPDATE_FREQ");
			if (null != statusPref2) {
				statusPref2.setEnabled(false);
			}
		}
	}
}
