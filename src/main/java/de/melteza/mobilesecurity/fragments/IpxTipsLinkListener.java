/*
 * Opens the tips-and-tricks blog page in the browser with the AccountManagementIPXFragment's
 * context field.
 */
package de.melteza.mobilesecurity.fragments;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

class IpxTipsLinkListener implements View.OnClickListener {

  private final AccountManagementIPXFragment fragment;

  IpxTipsLinkListener(final AccountManagementIPXFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    MyUtil.startAndroidBrowser(fragment.context, "https://www.blog.example/tipps-und-tricks/");
  }
}
