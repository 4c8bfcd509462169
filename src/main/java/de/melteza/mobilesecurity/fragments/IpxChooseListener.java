/*
 * Routes a continue click according to which radio button the AccountManagementIPXPreFragment has
 * selected.
 */
package de.melteza.mobilesecurity.fragments;

import android.view.View;

import de.melteza.mobilesecurity.intents.AccountManagementIPX;
import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.util.MyUtil;

class IpxChooseListener implements View.OnClickListener {

  private final AccountManagementIPXPreFragment fragment;

  IpxChooseListener(final AccountManagementIPXPreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    // The checks run in order. gemaltoRadio opens AccountManagementIPX, gdataRadio opens the
    // landing page URL in the browser, and with neither checked the user goes back to
    // AccountManagementPre.
    if (fragment.gemaltoRadio.isChecked()) {
      MyUtil.startActivity(this.fragment.getActivity(), AccountManagementIPX.class);
    } else if (fragment.gdataRadio.isChecked()) {
      MyUtil.startAndroidBrowser(this.fragment.getActivity(), AccountManagementRegisterFragment.getLandingPageUrl(this.fragment.getActivity()));
    } else {
      MyUtil.startActivity(this.fragment.getActivity(), AccountManagementPre.class);
    }
  }
}
