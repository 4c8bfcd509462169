package de.melteza.mobilesecurity.fragments;

import android.view.View;

class IpxOkClickListener implements View.OnClickListener {

  private final AccountManagementIPXFragment fragment;

  IpxOkClickListener(final AccountManagementIPXFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Moves on from the information screen to the confirmation screen, which sends the
   * subscription text message; back returns to the information screen.
   */
  @Override
  public void onClick(final View v) {
    AccountManagementIPXConfirmFragment confirm = new AccountManagementIPXConfirmFragment();
    fragment.getFragmentManager().beginTransaction()
        .replace(fragment.getId(), confirm, confirm.getClass().getName())
        .addToBackStack(null)
        .commit();
  }
}
