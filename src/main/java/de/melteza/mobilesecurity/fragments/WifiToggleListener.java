package de.melteza.mobilesecurity.fragments;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import de.melteza.mobilesecurity.intents.Preferences;
import de.melteza.mobilesecurity.services.WatcherService;

class WifiToggleListener implements Preference.OnPreferenceClickListener {

  private final WebPreferencesFragment fragment;
  private final Preference preference;

  WifiToggleListener(final WebPreferencesFragment fragment, final Preference preference) {
    this.fragment = fragment;
    this.preference = preference;
  }

  /**
   * Checked shows the Wi-Fi dialog for the preference given at construction and starts the spoof
   * checker; unchecked only stops the checker.
   */
  @Override
  public boolean onPreferenceClick(Preference preference) {
    if (((CheckBoxPreference)preference).isChecked()) {
      Preferences.showWifiDialog(fragment.getActivity(), this.preference);
      WatcherService.startSpoofChecker(fragment.getActivity());
    } else {
      WatcherService.stopSpoofChecker();
    }

    return true;
  }

}
