/*
 * Closes the not-connected dialog when its button is pressed.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.DialogInterface;

class DismissNotConnectedListener implements DialogInterface.OnClickListener {

  private final AccountManagementIPXConfirmFragment.NotConnectedDialog dialog;

  DismissNotConnectedListener(final AccountManagementIPXConfirmFragment.NotConnectedDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int i) {
    // Dismissal goes through the DialogInterface passed with the click, not through the
    // NotConnectedDialog held in the field.
    dialogInterface.dismiss();
  }
}
