/*
 * Opens the landing page in the browser; the URL comes from
 * AccountManagementRegisterFragment.getLandingPageUrl, computed from the fragment's activity field
 * at click time.
 */
package de.melteza.mobilesecurity.fragments;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

/**
 * listener for landing page button
 */
class LandingPageClickListener implements View.OnClickListener {

  private final AccountManagementRegisterFragment fragment;

  LandingPageClickListener(final AccountManagementRegisterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    MyUtil.startAndroidBrowser(this.fragment.activity, AccountManagementRegisterFragment.getLandingPageUrl(this.fragment.activity));
  }

}
