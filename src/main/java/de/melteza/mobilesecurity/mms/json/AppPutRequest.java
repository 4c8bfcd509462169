/*
 * Builds a put request listing the device's launchable and home-screen activities, with one item
 * per activity and signing signature. Each installed package's MAIN activities in the LAUNCHER and
 * HOME categories are resolved. For each one the code gathers the label, a short identifier, the
 * version, the code size, a signature hash and a 32x32 PNG icon in Base64. fetchAppSize starts an
 * AppSizeThread and waits on this object until AppSizeObserver stores the size in the shared
 * static appSize and notifies.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import de.melteza.mobilesecurity.mms.json.base.app.Item;
import de.melteza.mobilesecurity.mms.json.base.app.PutRequest;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppPutRequest extends PutRequest {

  /**
   * Written by AppSizeObserver on another thread and read right after the wait returns; -1 means
   * the size could not be obtained.
   */
  static volatile Integer appSize = -1;

  public AppPutRequest(Context context) {
    ArrayList<Item> list = new ArrayList<Item>();
    PackageManager pm = context.getPackageManager();
    Integer dataSize;

    List<PackageInfo> packs = pm.getInstalledPackages(0);

    for (PackageInfo pi : packs) {
      String[] intentFilterCategory = new String[] { "android.intent.category.LAUNCHER", "android.intent.category.HOME" };
      for (int j = 0; j < intentFilterCategory.length; j++) {
        Intent mainIntent = new Intent("android.intent.action.MAIN", null)
            .addCategory(intentFilterCategory[j]);
        mainIntent.setPackage(pi.applicationInfo.packageName);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);

        for (ResolveInfo info : resolveInfos) {

          String name = info.loadLabel(pm).toString();
          String activityName = info.activityInfo.name;
          // Activity names inside the package are shortened to start with a dot: package
          // com.example.app with activity com.example.app.Main gives com.example.app/.Main, while
          // an activity from another namespace keeps its full name.
          String identifier = info.activityInfo.packageName + "/"
              + (activityName.startsWith(info.activityInfo.packageName)
                  ? activityName.substring(info.activityInfo.packageName.length()) : activityName);

          // An activity under de.melteza.mobilesecurity. that was not already shortened is also
          // cut to the dot form, e.g. x.y/de.melteza.mobilesecurity.Main becomes x.y/.Main.
          identifier = identifier.replace("/de.melteza.mobilesecurity.", "/.");

          dataSize = fetchAppSize(context, info.activityInfo.packageName);

          Drawable icon = info.loadIcon(pm);
          Bitmap bitmap = icon instanceof BitmapDrawable
              ? ((BitmapDrawable) icon).getBitmap() : MyUtil.drawableToBitmap(icon, 32);
          // Icons not already 32 by 32 are scaled, so every item carries the same icon size.
          if (bitmap.getWidth() != 32 || bitmap.getHeight() != 32)
            bitmap = Bitmap.createScaledBitmap(bitmap, 32, 32, true);

          ByteArrayOutputStream stream = new ByteArrayOutputStream();
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
          byte[] byteArray = stream.toByteArray();
          String base64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);

          try {
            Signature signatures[] = context.getPackageManager()
                .getPackageInfo(info.activityInfo.packageName, PackageManager.GET_SIGNATURES).signatures;
            String version = context
                .getPackageManager()
                .getPackageInfo(info.activityInfo.packageName, 0)
                .versionName;
            // A package signed with several certificates gives one item per signature, differing
            // only in the hash code.
            for (Signature signature : signatures) {
              list.add(new Item()
                  .withName(name)
                  .withIdentifier(identifier)
                  .withVersion(version)
                  .withSize(dataSize)
                  .withHashCode(signature.hashCode())
                  .withPngIcon(base64));
            }
          }
          catch (PackageManager.NameNotFoundException e) {
            MyLog.d("Error while retrieving data for app put request: " + e.getStackTrace());
          }
        }
      }
    }
    withItems(list);
  }

  // Starts a thread that queries the package size and blocks until the observer notifies this object.
  private Integer fetchAppSize(Context context, String packageName) {
    Thread thread = new AppSizeThread(this, context, packageName);

    synchronized (this) {
      try {
        // Starting the thread while holding the monitor means the observer's synchronized notify
        // cannot run until wait() has released it, so the wake-up is not lost.
        thread.start();
        this.wait();
      }
      catch (InterruptedException e) {
        MyLog.d("Wait failed: " + e.getMessage());
      }
    }
    return appSize;
  }
}
