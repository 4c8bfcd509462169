/*
 * Keeps the BrowserActivity component's enabled state in line with the stored browser setting each
 * time its preference is tapped. The package manager switches the component on when
 * MobileSecurityPreferences reports the browser enabled, and off otherwise.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.preference.Preference;

import de.melteza.mobilesecurity.activities.browser.BrowserActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class BrowserToggleListener implements Preference.OnPreferenceClickListener {

  private final Activity activity;
  private final MobileSecurityPreferences preferences;

  public BrowserToggleListener(final Activity activity,
      final MobileSecurityPreferences preferences) {
    this.activity = activity;
    this.preferences = preferences;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // The stored flag is read, not the clicked preference's own state. The two branches differ
    // only in the enabled-state constant, and DONT_KILL_APP keeps the app's running process alive
    // across the change.
    if (preferences.isBrowserEnabled())
      activity.getPackageManager()
          .setComponentEnabledSetting(
              new ComponentName(activity,
                  BrowserActivity.class),
                  PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                  PackageManager.DONT_KILL_APP);
    else
      activity.getPackageManager()
          .setComponentEnabledSetting(
              new ComponentName(activity,
                  BrowserActivity.class),
                  PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                  PackageManager.DONT_KILL_APP);
    return true;
  }

}
