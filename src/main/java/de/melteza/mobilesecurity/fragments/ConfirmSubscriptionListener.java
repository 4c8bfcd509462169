/*
 * Starts subscription confirmation only when a mobile network is available. It sends the
 * confirmation request, arms a SubscriptionStateReceiver, and brings the Main activity forward
 * with a flag asking it to show the subscription-started dialog. Without a mobile network it only
 * shows the fragment's NotConnectedDialog.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.Intent;
import android.view.View;

import de.melteza.mobilesecurity.receiver.SubscriptionStateReceiver;

class ConfirmSubscriptionListener implements View.OnClickListener {

  private final AccountManagementIPXConfirmFragment fragment;

  ConfirmSubscriptionListener(final AccountManagementIPXConfirmFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    if (fragment.isMobileNetworkAvailable()) {
      fragment.startConfirmationRequest();

      SubscriptionStateReceiver receiver = new SubscriptionStateReceiver(fragment.getActivity());
      // The time passed is two minutes from now: the current epoch milliseconds plus 120000.
      receiver.enable(System.currentTimeMillis() + 120000L);

      // start main activity and show dialog there
      Intent intent = new Intent();
      intent.putExtra("showSubscriptionStartedDialog", true);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // CLEAR_TOP together with NEW_TASK reuses an existing Main instance and drops the activities
      // above it, instead of stacking a new copy.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.setClassName(fragment.getActivity(), "de.melteza.mobilesecurity.intents.Main");
      fragment.getActivity().startActivity(intent);
    } else {
      AccountManagementIPXConfirmFragment.NotConnectedDialog.newInstance().show(fragment.getActivity().getSupportFragmentManager(), "dialog");
    }
  }
}
