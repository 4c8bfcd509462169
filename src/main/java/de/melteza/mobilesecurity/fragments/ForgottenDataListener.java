/*
 * Forwards a tap on the forgotten-account-data link to OCL_forgottonData on the
 * AccountManagementActivateFragment, ignoring the clicked view.
 */
package de.melteza.mobilesecurity.fragments;

import android.view.View;

/**
 * listener for forgotten account data link
 */
class ForgottenDataListener implements View.OnClickListener {

  private final AccountManagementActivateFragment fragment;

  ForgottenDataListener(final AccountManagementActivateFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    this.fragment.OCL_forgottonData();
  }
}
