/*
 * Shows the license dialog through Preferences.showLicenseDialog when its preference is tapped,
 * and reports the click as handled so no default action follows.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.preference.Preference;

import de.melteza.mobilesecurity.intents.Preferences;

public class LicenseClickListener implements Preference.OnPreferenceClickListener {

  private final Activity activity;

  public LicenseClickListener(final Activity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    Preferences
        .showLicenseDialog(activity);
    return true;
  }

}
