/*
 * Forwards a register-button click to OCL_register on the AccountManagementRegisterFragment,
 * ignoring which view was clicked.
 */
package de.melteza.mobilesecurity.fragments;

import android.view.View;

/**
 * listener for register button
 */
class RegisterClickListener implements View.OnClickListener {

  private final AccountManagementRegisterFragment fragment;

  RegisterClickListener(final AccountManagementRegisterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    this.fragment.OCL_register();
  }

}
