package de.melteza.mobilesecurity.fragments;

import android.preference.Preference;
import android.text.TextUtils;

import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

class MmsServerChangeListener implements Preference.OnPreferenceChangeListener {

  private final PreferencesFragment fragment;
  private final MobileSecurityPreferences preferences;

  MmsServerChangeListener(final PreferencesFragment fragment,
      final MobileSecurityPreferences preferences) {
    this.fragment = fragment;
    this.preferences = preferences;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    
    // Schedules a management server update only when MMS is on, a password is set, and the new
    // server is non-empty and differs from the stored one.
    if(
        preferences.isMMSEnabled() &&
        !TextUtils.isEmpty(preferences.getMMSPassword()) &&
        !TextUtils.isEmpty((String)newValue) &&
        !preferences.getMMSServer().equals(newValue)) {
      ManagementServerService.scheduleUpdate(fragment.getActivity());
    }
    
    // Saved in every case; true accepts the change.
    preferences.setMMSServer((String)newValue);
    return true;
  }

}
