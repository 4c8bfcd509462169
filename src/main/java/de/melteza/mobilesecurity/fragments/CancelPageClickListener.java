/*
 * Opens a cancellation web page in the browser from a preference click, choosing the staging or
 * regular address by the flag fixed at construction.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.preference.Preference;

import de.melteza.mobilesecurity.util.MyUtil;

public class CancelPageClickListener implements Preference.OnPreferenceClickListener {

  private final Activity activity;
  private final boolean staging;

  public CancelPageClickListener(final Activity activity, boolean staging) {
    this.activity = activity;
    this.staging = staging;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    String uri = "http://portal.partner.example/cancel";
    if (staging) {
      // The suffix lands at the end of the path, so the last segment cancel becomes cancel_stg.
      uri += "_stg";
    }
    MyUtil.startBrowser(activity, uri);
    return true;
  }

}
