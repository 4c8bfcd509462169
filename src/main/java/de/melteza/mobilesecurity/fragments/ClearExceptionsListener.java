package de.melteza.mobilesecurity.fragments;

import android.preference.Preference;
import android.widget.Toast;

import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity2g.R;

class ClearExceptionsListener implements Preference.OnPreferenceClickListener {

  private final WebPreferencesFragment fragment;

  ClearExceptionsListener(final WebPreferencesFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Clears the stored ARP exceptions, then shows a long toast confirming it; the toast does not
   * depend on any result.
   */
  @Override
  public boolean onPreferenceClick(Preference preference) {
    WatcherService.clearExceptions(fragment.getActivity());
    Toast.makeText(fragment.getActivity(),
        fragment.getActivity().getString(R.string.arp_exception_cleared),
        Toast.LENGTH_LONG).show();
    return true;
  }

}
