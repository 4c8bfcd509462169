package de.melteza.mobilesecurity.mms.json;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;

import de.melteza.mobilesecurity.util.MyLog;

import java.lang.reflect.Method;

/**
 * Requests the code size of one package for AppPutRequest. The result is delivered to
 * AppSizeObserver.
 */
class AppSizeThread extends Thread {
  final AppPutRequest request;
  final Context context;
  final String packageName;

  AppSizeThread(AppPutRequest request, Context context, String packageName) {
    this.request = request;
    this.context = context;
    this.packageName = packageName;
  }

  @Override
  public void run() {

    PackageManager packageManager = context.getPackageManager();

    // getPackageSizeInfo is a hidden API, so it is looked up by reflection
    Method getPackageSizeInfo = null;
    try {
      getPackageSizeInfo = packageManager.getClass().
          getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
    }
    catch (NoSuchMethodException e) {
      MyLog.d("Getting method failed: " + e.getMessage());
    }
    try {
      // The call returns at once. The size arrives later in AppSizeObserver, which wakes the
      // waiting request.
      getPackageSizeInfo.invoke(packageManager, packageName, new AppSizeObserver(this));
    }
    catch (Exception e) {
      MyLog.d("Invocation or Notification failed: " + e.getMessage());
      // No size comes: the failure is reported as one, which wakes the waiting request.
      new AppSizeObserver(this).onGetStatsCompleted(null, false);
    }
  }

}
