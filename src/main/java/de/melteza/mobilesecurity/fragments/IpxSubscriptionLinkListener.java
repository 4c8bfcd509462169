/*
 * Sends the user from the AccountManagementIPXFragment to AccountManagementPre, passing tab index
 * 2 under TAB_SELECTED.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.Intent;
import android.view.View;

import de.melteza.mobilesecurity.intents.AccountManagementPre;

class IpxSubscriptionLinkListener implements View.OnClickListener {

  private final AccountManagementIPXFragment fragment;

  IpxSubscriptionLinkListener(final AccountManagementIPXFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    Intent intent = new Intent();
    intent.putExtra(AccountManagementPreFragment.TAB_SELECTED, 2);
    // The intent names its target class explicitly, so only AccountManagementPre receives it.
    intent.setClass(this.fragment.getActivity(), AccountManagementPre.class);
    fragment.startActivity(intent);
  }
}
