/*
 * Opens the terms page in the browser, with the AccountManagementIPXConfirmFragment's context
 * field as the launching context.
 */
package de.melteza.mobilesecurity.fragments;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

class TermsLinkListener implements View.OnClickListener {

  private final AccountManagementIPXConfirmFragment fragment;

  TermsLinkListener(final AccountManagementIPXConfirmFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    MyUtil.startAndroidBrowser(fragment.context, "https://www.vendor.example/agb.html");
  }
}
