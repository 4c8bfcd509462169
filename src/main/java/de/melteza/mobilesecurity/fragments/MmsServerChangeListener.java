/*
 * Saves a new server address, and schedules a management server update when MMS is enabled, a
 * password is set, and the new address is non-empty and differs from the stored one.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.preference.Preference;
import android.text.TextUtils;

import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class MmsServerChangeListener implements Preference.OnPreferenceChangeListener {

  private final Activity activity;
  private final MobileSecurityPreferences preferences;

  public MmsServerChangeListener(final Activity activity,
      final MobileSecurityPreferences preferences) {
    this.activity = activity;
    this.preferences = preferences;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    
    // The check against getMMSServer must come before setMMSServer, or the values would always
    // match; an empty new address is saved without scheduling.
    if(
        preferences.isMMSEnabled() &&
        !TextUtils.isEmpty(preferences.getMMSPassword()) &&
        !TextUtils.isEmpty((String)newValue) &&
        !preferences.getMMSServer().equals(newValue)) {
      ManagementServerService.scheduleUpdate(activity);
    }
    
    preferences.setMMSServer((String)newValue);
    // True lets the preference framework keep the new value as well.
    return true;
  }

}
