/*
 * Stores a new management server name, and schedules a server update when the name actually
 * changes while MMS is enabled and both password and server are set.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.preference.Preference;
import android.text.TextUtils;

import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class MmsNameChangeListener implements Preference.OnPreferenceChangeListener {

  private final Activity activity;
  private final MobileSecurityPreferences preferences;

  public MmsNameChangeListener(final Activity activity,
      final MobileSecurityPreferences preferences) {
    this.activity = activity;
    this.preferences = preferences;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {

    // The comparison uses the stored name, so it must run before setMMSName overwrites it; an
    // empty new name still counts as a change.
    if(
        preferences.isMMSEnabled() &&
        !TextUtils.isEmpty(preferences.getMMSPassword()) &&
        !TextUtils.isEmpty(preferences.getMMSServer()) &&
        !preferences.getMMSName().equals(newValue)) {
      ManagementServerService.scheduleUpdate(activity);
    }
    
    preferences.setMMSName((String)newValue);
    // True lets the preference framework accept and persist the value as well.
    return true;
  }

}
