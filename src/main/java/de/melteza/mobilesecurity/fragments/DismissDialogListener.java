/*
 * Dialog button listener that dismisses the DialogFragment it was given at construction.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

/** listener to dismiss dialogs */
class DismissDialogListener implements DialogInterface.OnClickListener {

  private final AccountManagementRedFragment fragment;

  /** dialog to be dismissed when clicked */
  private final DialogFragment dialog;

  DismissDialogListener(
      final AccountManagementRedFragment fragment, final DialogFragment dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int i) {
    // A null dialog makes the click a no-op; neither the dialogInterface argument nor the button
    // index is consulted.
    if (null != this.dialog) {
      this.dialog.dismiss();
    }
  }
}
