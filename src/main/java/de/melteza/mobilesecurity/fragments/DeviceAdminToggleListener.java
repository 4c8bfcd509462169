package de.melteza.mobilesecurity.fragments;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.TextUtils;

import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

class DeviceAdminToggleListener implements Preference.OnPreferenceClickListener {

  private final PreferencesFragment fragment;
  private final MobileSecurityPreferences preferences;

  DeviceAdminToggleListener(final PreferencesFragment fragment,
      final MobileSecurityPreferences preferences) {
    this.fragment = fragment;
    this.preferences = preferences;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // The checkbox state decides; unchecking neither removes admin rights nor schedules anything.
    boolean enableDeviceAdmin = ((CheckBoxPreference)preference)
        .isChecked();
    // Admin rights are requested only if not already active.
    if (enableDeviceAdmin && !DeviceAdmin.isActive(fragment.getActivity()))
      DeviceAdmin.requestToAdd(fragment.getActivity());
    // An update is scheduled only when server and password are both non-empty.
    if (enableDeviceAdmin && !TextUtils.isEmpty(preferences.getMMSPassword()) && !TextUtils.isEmpty(preferences.getMMSServer()))
      ManagementServerService.scheduleUpdate(fragment.getActivity().getApplicationContext());
    // False reports the click as not handled.
    return false;
  }

}
