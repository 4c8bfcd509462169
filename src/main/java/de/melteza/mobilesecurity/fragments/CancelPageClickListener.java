package de.melteza.mobilesecurity.fragments;

import android.preference.Preference;

import de.melteza.mobilesecurity.util.MyUtil;

class CancelPageClickListener implements Preference.OnPreferenceClickListener {

  private final PreferencesFragment fragment;
  private final boolean staging;

  CancelPageClickListener(final PreferencesFragment fragment, boolean staging) {
    this.fragment = fragment;
    this.staging = staging;
  }

  /**
   * Opens the cancellation page in a browser; with staging set, the path gains an "_stg" suffix.
   */
  @Override
  public boolean onPreferenceClick(Preference preference) {
    String uri = "http://portal.partner.example/cancel";
    if (staging) {
      uri += "_stg";
    }
    MyUtil.startBrowser(fragment.getActivity(), uri);
    return true;
  }

}
