/*
 * Builds the general settings screen from XML, adds compass or bus sections depending on build
 * options, then adjusts single preferences by key. Found items get summaries with the app name
 * substituted, are removed or enabled by OEM, phone type and API level, or get click and change
 * listeners that take the activity and MobileSecurityPreferences. Leaving the screen refreshes the
 * alarm receiver.
 */
package de.melteza.mobilesecurity.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions.PhoneTypes;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

@SuppressLint("NewApi")
public class PreferencesFragment extends PreferenceFragment {
	/**
	 * Keys looked up with findPreference in the loaded preference XML.
	 */
	public static final String PREF_CANCEL = "Cancel";
	public static final String PREF_ROOT_KEY = "ConfigKey";
	public static final String PREF_LICENSE = "License";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupPreferences();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Runs on every pause, so the alarm receiver is refreshed each time the user leaves this
		// screen rather than per changed setting.
		MyUtil.updateAlarmReceiver(getActivity());
	}

	/**
	 * applies all modifications on the preference items
	 * called from onCreate
	 */
	private void setupPreferences() {
		// The general XML loads first; the optional compass and bus files append their items, so
		// later findPreference calls can reach keys from any loaded file.
		addPreferencesFromResource(R.xml.preferences_general);
		
		MobileSecurityPreferences msPrefs = new MobileSecurityPreferences(getActivity());
		BasePreferences bPrefs = new BasePreferences(getActivity());
		
		if (msPrefs.isCompassOemVersion()) {
			addPreferencesFromResource(R.xml.compass_preferences);
		}

		if (bPrefs.getUiOptionBus()) {
			addPreferencesFromResource(R.xml.bus_preferences);
		}

		final Preference versionPref = findPreference("Version");
		if (null != versionPref) {
			// A fixed version text follows the localized label; debug mode appends the package
			// version code in parentheses.
			String versionSummary = getString(R.string.info_txt_versioninfo_name) + " 25.9.7.1.13124b7bgoogle";
			if (MyUtil.isDebugMode(getActivity())) {
				versionSummary += " (" + Integer.valueOf(MyPackageManagerUtil.getI(getActivity()).getVersion()).toString() + ")";
			} 
			
			versionPref.setSummary(versionSummary);
		}

		final Preference browserPref = findPreference("BROWSER_ENABLED");
		if (browserPref != null) {
			// Compass builds drop the browser item from the "default" category and then drop that
			// whole category from the root screen; other builds attach a toggle listener instead.
			if (msPrefs.isCompassOemVersion()) {
				PreferenceGroup categoryGroup = (PreferenceGroup) findPreference("default");
				if (categoryGroup != null) {
					categoryGroup.removePreference(browserPref);
					final PreferenceScreen rootScreen = (PreferenceScreen) findPreference(PREF_ROOT_KEY);
					rootScreen.removePreference(categoryGroup);
				}
			} else {
				browserPref.setOnPreferenceClickListener(new BrowserToggleListener(getActivity(), msPrefs));
			}
		}
		
		// Runs even after the compass removal, since the Preference object itself still exists.
		if (browserPref != null){
			browserPref.setSummary(MyUtil.getStringAppNameReplaced(getActivity(), browserPref.getSummary().toString()));
		}

		// hide the tray icon setting above API level 17
		final Preference trayIconPref = findPreference("TRAY_ICON_TYPE");
		if (trayIconPref != null) {
			// SDK_INT above 17 means API 18 and up; on 17 and below the tray icon item stays.
			if (Build.VERSION.SDK_INT > 17) {
				PreferenceGroup categoryGroup = (PreferenceGroup) findPreference("default");
				categoryGroup.removePreference(trayIconPref);
			}
			
			trayIconPref.setSummary(MyUtil.getStringAppNameReplaced(getActivity(), trayIconPref.getSummary().toString()));
		}

		final Preference licensePref = findPreference(PREF_LICENSE);
		// Used without a null check, so the loaded XML must contain the License key.
		licensePref.setOnPreferenceClickListener(new LicenseClickListener(getActivity()));
		
		if (msPrefs.isCompassOemVersion()) {
			final Preference cancelPref = findPreference(PREF_CANCEL);
			// The staging flag is passed to the cancel listener along with the activity.
			final boolean isCompassStaging = msPrefs.isCompassOemTest();
			cancelPref.setOnPreferenceClickListener(new CancelPageClickListener(getActivity(), isCompassStaging));
		}

		/* MMS Settings */
		final Preference mmsEnabledPref = findPreference("MMS_ENABLED");
		if (null != mmsEnabledPref) {
			// Corporate phones see the MMS toggle disabled, every other phone type enabled; the
			// click listener is attached in both cases.
			if (msPrefs.getPhoneType() == PhoneTypes.CORPORATE
					.intValue()) {
				mmsEnabledPref.setEnabled(false);
			} else {
				mmsEnabledPref.setEnabled(true);
			}
			
			mmsEnabledPref.setOnPreferenceClickListener(new DeviceAdminToggleListener(getActivity(), msPrefs));
		}
		
		final Preference serverPref = findPreference("MMS_SERVER");
		if (null != serverPref) {
			// Server, password and name each get their own change listener sharing the same
			// msPrefs instance.
			serverPref.setOnPreferenceChangeListener(new MmsServerChangeListener(getActivity(), msPrefs));
		}
		
		final Preference passwordPref = findPreference("MMS_PASSWORD");
		if (null != passwordPref) {
			passwordPref.setOnPreferenceChangeListener(new MmsPasswordChangeListener(getActivity(), msPrefs));
		}
		
		final Preference userPref = findPreference("MMS_NAME");
		if (null != userPref) {
			userPref.setOnPreferenceChangeListener(new MmsNameChangeListener(getActivity(), msPrefs));
		}
	}
}
