/*
 * Receives the package size result, stores the code size (or -1 on failure or null stats) in
 * AppPutRequest.appSize, then wakes the request waiting in fetchAppSize.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

class AppSizeObserver extends IPackageStatsObserver.Stub {

  final AppSizeThread sizeThread;

  AppSizeObserver(AppSizeThread sizeThread) {
    this.sizeThread = sizeThread;
  }

  @Override
  public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
    if (succeeded && pStats != null) {
      AppPutRequest.appSize = (int) pStats.codeSize;
    } else {
      AppPutRequest.appSize = -1;
    }
    synchronized (sizeThread.request) {
      sizeThread.request.notify();
    }
  }
}
