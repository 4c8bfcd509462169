/*
 * Opens the imprint page in the browser, using the context field of the
 * AccountManagementIPXFragment it holds.
 */
package de.melteza.mobilesecurity.fragments;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

class IpxImprintLinkListener implements View.OnClickListener {

  private final AccountManagementIPXFragment fragment;

  IpxImprintLinkListener(final AccountManagementIPXFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    MyUtil.startAndroidBrowser(fragment.context, "https://www.vendor.example/impressum.html");
  }
}
