/*
 * Forwards a buy-button click to OCL_buy on the AccountManagementRedFragment it holds; the clicked
 * view itself is ignored.
 */
package de.melteza.mobilesecurity.fragments;

import android.view.View;

/** listener for buy button */
class BuyClickListener implements View.OnClickListener {

  private final AccountManagementRedFragment fragment;

  BuyClickListener(final AccountManagementRedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    this.fragment.OCL_buy();

  }

}
