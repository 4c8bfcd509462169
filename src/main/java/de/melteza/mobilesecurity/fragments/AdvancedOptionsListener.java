package de.melteza.mobilesecurity.fragments;

import android.preference.Preference;

import de.melteza.mobilesecurity.intents.Preferences;

class AdvancedOptionsListener implements Preference.OnPreferenceClickListener {

  private final WebPreferencesFragment fragment;

  AdvancedOptionsListener(final WebPreferencesFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Shows the advanced options from the hosting activity and reports the click as handled.
   */
  @Override
  public boolean onPreferenceClick(Preference preference) {
    Preferences.showAdvancedOptions(fragment.getActivity());
    return true;
  }

}
