/*
 * Passes a forward-button click straight to OCL_forward of the
 * AccountManagementUpdateInfosFragment it was constructed with.
 */
package de.melteza.mobilesecurity.fragments;

import android.view.View;

/** listener for forward button */
class ForwardClickListener implements View.OnClickListener {

  private final AccountManagementUpdateInfosFragment fragment;

  ForwardClickListener(final AccountManagementUpdateInfosFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    this.fragment.OCL_forward();
  }

}
