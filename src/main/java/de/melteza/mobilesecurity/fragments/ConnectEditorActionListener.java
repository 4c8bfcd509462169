/*
 * Triggers OCL_connectToServer on any editor action from the text field, whatever the action id or
 * key event.
 */
package de.melteza.mobilesecurity.fragments;

import android.view.KeyEvent;
import android.widget.TextView;

class ConnectEditorActionListener implements TextView.OnEditorActionListener {

  private final AccountManagementActivateFragment fragment;

  ConnectEditorActionListener(final AccountManagementActivateFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    this.fragment.OCL_connectToServer();
    // False leaves the action unconsumed, so the editor's default handling also runs.
    return false;
  }
}
