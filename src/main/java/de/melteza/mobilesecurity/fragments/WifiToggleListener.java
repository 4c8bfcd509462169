/*
 * Starts or stops WatcherService's spoof checker as the Wi-Fi checkbox is switched on or off;
 * switching it on also shows the Wi-Fi dialog.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import de.melteza.mobilesecurity.intents.Preferences;
import de.melteza.mobilesecurity.services.WatcherService;

public class WifiToggleListener implements Preference.OnPreferenceClickListener {

  private final Activity activity;
  private final Preference preference;

  public WifiToggleListener(final Activity activity, final Preference preference) {
    this.activity = activity;
    this.preference = preference;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    if (((CheckBoxPreference)preference).isChecked()) {
      // The dialog receives the preference given to the constructor (this.preference), which need
      // not be the clicked one.
      Preferences.showWifiDialog(activity, this.preference);
      WatcherService.startSpoofChecker(activity);
    } else {
      WatcherService.stopSpoofChecker();
    }

    return true;
  }

}
