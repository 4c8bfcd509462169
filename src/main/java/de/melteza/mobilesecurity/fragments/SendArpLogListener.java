/*
 * Asks WatcherService to send the ARP log when its preference is tapped, then reports the click as
 * handled so no default preference action runs.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.preference.Preference;

import de.melteza.mobilesecurity.services.WatcherService;

public class SendArpLogListener implements Preference.OnPreferenceClickListener {

  private final Activity activity;

  public SendArpLogListener(final Activity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    WatcherService.sendArpLog(activity);
    return true;
  }

}
