/*
 * Opens the imprint page in the browser via MyUtil.startAndroidBrowser, using the context field of
 * the AccountManagementIPXConfirmFragment.
 */
package de.melteza.mobilesecurity.fragments;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

class ImprintLinkListener implements View.OnClickListener {

  private final AccountManagementIPXConfirmFragment fragment;

  ImprintLinkListener(final AccountManagementIPXConfirmFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    MyUtil.startAndroidBrowser(fragment.context, "https://www.vendor.example/impressum.html");
  }
}
