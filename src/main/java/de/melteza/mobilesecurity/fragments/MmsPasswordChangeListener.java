/*
 * Saves the new management server password. It schedules a server update only if MMS is enabled, a
 * server is configured, and the new password is non-empty and differs from the stored one.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.preference.Preference;
import android.text.TextUtils;

import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class MmsPasswordChangeListener implements Preference.OnPreferenceChangeListener {

  private final Activity activity;
  private final MobileSecurityPreferences preferences;

  public MmsPasswordChangeListener(final Activity activity,
      final MobileSecurityPreferences preferences) {
    this.activity = activity;
    this.preferences = preferences;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    
    // The stored password is read before setMMSPassword replaces it. Clearing the password saves
    // the empty value but schedules nothing.
    if(
        preferences.isMMSEnabled() &&
        !TextUtils.isEmpty(preferences.getMMSServer()) &&
        !TextUtils.isEmpty((String)newValue) &&
        !preferences.getMMSPassword().equals(newValue)) {
      ManagementServerService.scheduleUpdate(activity);
    }      
    
    preferences.setMMSPassword((String)newValue);
    // Returning true lets the preference framework keep the new value too.
    return true;
  }

}
