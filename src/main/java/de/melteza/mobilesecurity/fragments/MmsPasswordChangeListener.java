package de.melteza.mobilesecurity.fragments;

import android.preference.Preference;
import android.text.TextUtils;

import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

class MmsPasswordChangeListener implements Preference.OnPreferenceChangeListener {

  private final PreferencesFragment fragment;
  private final MobileSecurityPreferences preferences;

  MmsPasswordChangeListener(final PreferencesFragment fragment,
      final MobileSecurityPreferences preferences) {
    this.fragment = fragment;
    this.preferences = preferences;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    
    // Schedules an update only when MMS is on, a server is set, and the new password is non-empty
    // and differs from the stored one.
    if(
        preferences.isMMSEnabled() &&
        !TextUtils.isEmpty(preferences.getMMSServer()) &&
        !TextUtils.isEmpty((String)newValue) &&
        !preferences.getMMSPassword().equals(newValue)) {
      ManagementServerService.scheduleUpdate(fragment.getActivity());
    }      
    
    // Saved in every case; true accepts the change.
    preferences.setMMSPassword((String)newValue);
    return true;
  }

}
