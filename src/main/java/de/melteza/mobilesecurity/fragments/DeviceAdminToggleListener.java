/*
 * Reacts to the device-admin checkbox. When it is checked, the app asks to be added as device
 * admin if not already active, and schedules a management server update when both the MMS password
 * and the server are set. Unchecking triggers nothing here.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.TextUtils;

import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class DeviceAdminToggleListener implements Preference.OnPreferenceClickListener {

  private final Activity activity;
  private final MobileSecurityPreferences preferences;

  public DeviceAdminToggleListener(final Activity activity,
      final MobileSecurityPreferences preferences) {
    this.activity = activity;
    this.preferences = preferences;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // isChecked gives the state after the tap, because the checkbox toggles itself before calling
    // this listener.
    boolean enableDeviceAdmin = ((CheckBoxPreference)preference)
        .isChecked();
    if (enableDeviceAdmin && !DeviceAdmin.isActive(activity))
      DeviceAdmin.requestToAdd(activity);
    if (enableDeviceAdmin && !TextUtils.isEmpty(preferences.getMMSPassword()) && !TextUtils.isEmpty(preferences.getMMSServer()))
      ManagementServerService.scheduleUpdate(activity.getApplicationContext());
    // False lets the preference's default click handling proceed.
    return false;
  }

}
