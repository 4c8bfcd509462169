/*
 * Hands a cancel-subscription click to the AccountManagementActivateFragment, which receives its
 * own activity as the argument to cancelSubscription.
 */
package de.melteza.mobilesecurity.fragments;

import android.view.View;

/** listener for cancel subscription button */
class CancelSubscriptionListener implements View.OnClickListener {

  private final AccountManagementActivateFragment fragment;

  CancelSubscriptionListener(final AccountManagementActivateFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.cancelSubscription(fragment.getActivity());
  }
}
