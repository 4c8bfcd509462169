/*
 * Forwards a click on the start button to the ScanFragment's OCLstartScan method.
 */
package de.melteza.mobilesecurity.fragments;

import android.view.View;

class StartScanListener implements View.OnClickListener {

  private final ScanFragment fragment;

  StartScanListener(final ScanFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    this.fragment.OCLstartScan();
  }

}
