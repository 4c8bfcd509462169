/*
 * Builds the webshield settings screen from XML and always wires the spoof detection toggle.
 * Outside compass OEM builds it attaches listeners for trusted networks, report sending, advanced
 * options and clearing exceptions, then removes both report items from the webshield group.
 * Compass builds instead remove the whole webshield group from the root screen.
 */
package de.melteza.mobilesecurity.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

/**
 * implementation for handling preferences in the webshield part
 * 
 */
@SuppressLint("NewApi")
public class WebPreferencesFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createGui();
	}

	public void createGui() {
		addPreferencesFromResource(R.xml.web_preferences);
		/*
		 * spoof detection toggle
		 */
		final Preference spoofTogglePreference = findPreference("SPOOF_DETECTION_ACTIVATED");
		// The listener gets the preference itself as well as the activity.
		spoofTogglePreference.setOnPreferenceClickListener(new WifiToggleListener(getActivity(), spoofTogglePreference));
		
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(getActivity());
		// Math.random() is never below -1, so this branch is taken exactly when the build is not a
		// compass OEM version.
		if ((!prefs.isCompassOemVersion()) && !(Math.random() < -1)) {
			/*
			 * handle trusted WiFi-names selection
			 */
			final Preference selectableTrustedNetworksPreference = findPreference("DIALOG_TRUSTED_NETWORKS");
			selectableTrustedNetworksPreference.setOnPreferenceClickListener(new WifiDialogListener(getActivity()));


			/*
			 * handle sending the spoof report
			 */
			final Preference sendScanReport = findPreference("SPOOF_SEND_REPORT");
			// The listener is attached before the item is removed from the group further down.
			sendScanReport.setOnPreferenceClickListener(new SendArpLogListener(getActivity()));


			/*
			 * handle wifi advanced settings
			 */
			final Preference advancedOptionsPreference = findPreference("DIALOG_ADVANCED_OPTIONS");
			advancedOptionsPreference.setOnPreferenceClickListener(new AdvancedOptionsListener(getActivity()));


			/*
			 * clear arp exceptions
			 */
			final Preference clearExceptionPreference = findPreference("CLEAR_ARP_EXCEPTION");
			clearExceptionPreference.setOnPreferenceClickListener(new ClearExceptionsListener(getActivity()));

			/* remove the report sender preference */
			Preference preferenceRemoveSendReport = findPreference("SPOOF_REPORT_SENDER");
			// The report sender and send report items are both taken out of the "webshield" group,
			// each looked up again by key.
			PreferenceGroup webSheildGroup = (PreferenceGroup)findPreference("webshield");
			webSheildGroup.removePreference(preferenceRemoveSendReport);

			/* remove the send report preference */
			preferenceRemoveSendReport = findPreference("SPOOF_SEND_REPORT");
			webSheildGroup = (PreferenceGroup)findPreference("webshield");
			webSheildGroup.removePreference(preferenceRemoveSendReport);
		}else {
			/* remove the webshield preference group */
			final PreferenceScreen rootScreen = (PreferenceScreen) findPreference("WebPrefsKey");
			// Compass builds lose the whole webshield group, including the spoof toggle wired
			// above.
			rootScreen.removePreference((PreferenceGroup) findPreference("webshield"));			
		}
	}
}
