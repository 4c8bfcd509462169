package de.melteza.mobilesecurity.fragments;

import android.preference.Preference;
import android.text.TextUtils;

import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

class MmsNameChangeListener implements Preference.OnPreferenceChangeListener {

  private final PreferencesFragment fragment;
  private final MobileSecurityPreferences preferences;

  MmsNameChangeListener(final PreferencesFragment fragment,
      final MobileSecurityPreferences preferences) {
    this.fragment = fragment;
    this.preferences = preferences;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {

    // Unlike server and password, an empty new name still schedules an update if it differs,
    // provided MMS is on and both server and password are set.
    if(
        preferences.isMMSEnabled() &&
        !TextUtils.isEmpty(preferences.getMMSPassword()) &&
        !TextUtils.isEmpty(preferences.getMMSServer()) &&
        !preferences.getMMSName().equals(newValue)) {
      ManagementServerService.scheduleUpdate(fragment.getActivity());
    }
    
    // Saved in every case.
    preferences.setMMSName((String)newValue);
    return true;
  }

}
