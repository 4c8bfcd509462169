package de.melteza.mobilesecurity.activities.logs;

import android.content.DialogInterface;

/**
 * Listener to define the behavior if someone cancels to clear the log.
 * E.g. no logs are deleted.
 */
class ClearLogCancelListener implements DialogInterface.OnClickListener {
  final LogFragment.ClearLogDialog dialog;

  ClearLogCancelListener(LogFragment.ClearLogDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * The dialog closes by itself after a button click, so cancelling only closes it.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // no logs are deleted...
  }
}
