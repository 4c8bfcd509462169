package de.melteza.mobilesecurity.fragments;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.preference.Preference;

import de.melteza.mobilesecurity.activities.browser.BrowserActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Keeps the BrowserActivity component state in step with the stored browser setting.
 */
class BrowserToggleListener implements Preference.OnPreferenceClickListener {

  private final PreferencesFragment fragment;
  private final MobileSecurityPreferences preferences;

  BrowserToggleListener(final PreferencesFragment fragment,
      final MobileSecurityPreferences preferences) {
    this.fragment = fragment;
    this.preferences = preferences;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // Disabling the component stops intents from resolving to it; DONT_KILL_APP keeps the app
    // process running through the change.
    if (preferences.isBrowserEnabled())
      fragment.getActivity().getPackageManager()
          .setComponentEnabledSetting(
              new ComponentName(fragment.getActivity(),
                  BrowserActivity.class),
                  PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                  PackageManager.DONT_KILL_APP);
    else
      fragment.getActivity().getPackageManager()
          .setComponentEnabledSetting(
              new ComponentName(fragment.getActivity(),
                  BrowserActivity.class),
                  PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                  PackageManager.DONT_KILL_APP);
    // True marks the click as handled.
    return true;
  }

}
