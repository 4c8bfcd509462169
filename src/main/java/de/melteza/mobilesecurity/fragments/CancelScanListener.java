/*
 * On click, asks ScanService to cancel the running scan, passing the ScanFragment's current
 * activity as the context.
 */
package de.melteza.mobilesecurity.fragments;

import android.view.View;

import de.melteza.mobilesecurity.scan.ScanService;

class CancelScanListener implements View.OnClickListener {

  private final ScanFragment fragment;

  CancelScanListener(final ScanFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    ScanService.cancelScan(this.fragment.getActivity());
  }

}
