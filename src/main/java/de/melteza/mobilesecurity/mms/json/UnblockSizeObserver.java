/*
 * Receives the package size result, stores the code size (or -1 on failure or null stats) in
 * UnblockAppRequest.appSize, then wakes the request waiting in its fetchAppSize.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

class UnblockSizeObserver extends IPackageStatsObserver.Stub {

  final UnblockSizeThread sizeThread;

  UnblockSizeObserver(UnblockSizeThread sizeThread) {
    this.sizeThread = sizeThread;
  }

  @Override
  public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
    if (succeeded && pStats != null) {
      UnblockAppRequest.appSize = (int) pStats.codeSize;
    } else {
      UnblockAppRequest.appSize = -1;
    }
    synchronized (sizeThread.request) {
      sizeThread.request.notify();
    }
  }

}
