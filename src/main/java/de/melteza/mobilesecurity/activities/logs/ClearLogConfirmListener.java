package de.melteza.mobilesecurity.activities.logs;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Listener to define the behavior if someone confirms to clear the log. The logs of the current
 * profile are deleted.
 */
class ClearLogConfirmListener implements DialogInterface.OnClickListener {
  final LogFragment.ClearLogDialog dialog;

  ClearLogConfirmListener(LogFragment.ClearLogDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Uses the outer dialog's activity. The DialogInterface parameter shadows the field of the
    // same name.
    FragmentManager manager = this.dialog.getActivity().getSupportFragmentManager();

    Fragment f = manager.findFragmentByTag(LogFragment.class.getName());

    // If no LogFragment is registered under its class-name tag, confirming does nothing.
    if (f != null)
      ((LogFragment) f).doClearLogs(LogFragment.getProfile());
  }
}
