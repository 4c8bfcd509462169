package de.melteza.mobilesecurity.fragments;

import android.preference.Preference;

import de.melteza.mobilesecurity.intents.Preferences;

class LicenseClickListener implements Preference.OnPreferenceClickListener {

  private final PreferencesFragment fragment;

  LicenseClickListener(final PreferencesFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Shows the license dialog from the hosting activity and reports the click as handled.
   */
  @Override
  public boolean onPreferenceClick(Preference preference) {
    Preferences
        .showLicenseDialog(fragment.getActivity());
    return true;
  }

}
