/*
 * Clears the exceptions kept by WatcherService, then confirms this to the user with a long toast
 * built from the arp_exception_cleared string.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.preference.Preference;
import android.widget.Toast;

import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity2g.R;

public class ClearExceptionsListener implements Preference.OnPreferenceClickListener {

  private final Activity activity;

  public ClearExceptionsListener(final Activity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    WatcherService.clearExceptions(activity);
    // The toast is built after clearExceptions returns, so it appears only if that call does not
    // throw.
    Toast.makeText(activity,
        activity.getString(R.string.arp_exception_cleared),
        Toast.LENGTH_LONG).show();
    return true;
  }

}
