package de.melteza.mobilesecurity.fragments;

import android.preference.Preference;

import de.melteza.mobilesecurity.intents.Preferences;

class WifiDialogListener implements Preference.OnPreferenceClickListener {

  private final WebPreferencesFragment fragment;

  WifiDialogListener(final WebPreferencesFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Shows the Wi-Fi dialog with no preference attached, unlike the toggle listener.
   */
  @Override
  public boolean onPreferenceClick(Preference preference) {
    Preferences.showWifiDialog(fragment.getActivity(), null);
    return true;
  }

}
