/*
 * Opens the Wi-Fi dialog from Preferences when its preference is tapped, passing null where the
 * toggle listener passes a preference.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.preference.Preference;

import de.melteza.mobilesecurity.intents.Preferences;

public class WifiDialogListener implements Preference.OnPreferenceClickListener {

  private final Activity activity;

  public WifiDialogListener(final Activity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    Preferences.showWifiDialog(activity, null);
    // True marks the click as handled.
    return true;
  }

}
