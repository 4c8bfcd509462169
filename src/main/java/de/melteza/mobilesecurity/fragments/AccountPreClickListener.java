/*
 * Opens the AccountManagementPre activity when a preference is tapped, using the activity of the
 * UpdatePreferencesFragment it was built with.
 */
package de.melteza.mobilesecurity.fragments;

import android.preference.Preference;

import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.util.MyUtil;

class AccountPreClickListener implements Preference.OnPreferenceClickListener {

  private final UpdatePreferencesFragment fragment;

  AccountPreClickListener(final UpdatePreferencesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    MyUtil.startActivity(fragment.getActivity(), AccountManagementPre.class);
    // Returning false reports the click as unhandled, so the preference's own default click
    // handling still runs afterward.
    return false;
  }

}
