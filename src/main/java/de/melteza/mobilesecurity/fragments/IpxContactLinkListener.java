/*
 * Opens the contact page in the browser, taking the context from the
 * AccountManagementIPXFragment's context field instead of from getActivity().
 */
package de.melteza.mobilesecurity.fragments;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

class IpxContactLinkListener implements View.OnClickListener {

  private final AccountManagementIPXFragment fragment;

  IpxContactLinkListener(final AccountManagementIPXFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    MyUtil.startAndroidBrowser(fragment.context, "https://www.vendor.example/ueber-uns/ansprechpartner.html");
  }
}
