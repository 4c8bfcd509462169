/*
 * Shows the advanced-options screen through Preferences.showAdvancedOptions when its preference is
 * tapped, for the activity given at construction.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.preference.Preference;

import de.melteza.mobilesecurity.intents.Preferences;

public class AdvancedOptionsListener implements Preference.OnPreferenceClickListener {

  private final Activity activity;

  public AdvancedOptionsListener(final Activity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    Preferences.showAdvancedOptions(activity);
    // True marks the click as handled, so no default preference action follows.
    return true;
  }

}
