package de.melteza.mobilesecurity.fragments;

import android.preference.Preference;

import de.melteza.mobilesecurity.services.WatcherService;

class SendArpLogListener implements Preference.OnPreferenceClickListener {

  private final WebPreferencesFragment fragment;

  SendArpLogListener(final WebPreferencesFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Has WatcherService send the ARP log using the hosting activity; the click counts as handled.
   */
  @Override
  public boolean onPreferenceClick(Preference preference) {
    WatcherService.sendArpLog(fragment.getActivity());
    return true;
  }

}
