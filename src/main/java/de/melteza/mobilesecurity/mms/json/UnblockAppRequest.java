/*
 * Builds a request asking the server to unblock apps, from queued rows in the mdmrequests table.
 * flagItemsToSend moves pending rows (status 0) to status 4, the constructor turns the status 4
 * rows into items, and flagSuccess marks status 4 rows done. For each row, the installed package's
 * MAIN activities in the LAUNCHER and HOME categories are resolved. Each activity gives one item
 * per signing signature, carrying the profile id, app label, version, a 32x32 PNG icon in Base64,
 * the queue date and the code size. Sizes come from UnblockSizeThread and UnblockSizeObserver
 * through the shared static appSize.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.requestunblockapp.Item;
import de.melteza.mobilesecurity.mms.json.base.requestunblockapp.PutRequest;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UnblockAppRequest extends PutRequest {

  /**
   * Separate from AppPutRequest.appSize; set by UnblockSizeObserver, with -1 when no size could be
   * read.
   */
  static volatile Integer appSize = -1;

  public UnblockAppRequest(Context context) {
    SQLiteDatabase database = DatabaseHelper.getDatabase(context, getClass().getName());
    ArrayList<Item> list = new ArrayList<Item>();
    PackageManager pm = context.getPackageManager();
    String[] intentFilterCategory = new String[] { "android.intent.category.LAUNCHER",
        "android.intent.category.HOME" };
    Cursor cursor;
    PackageInfo packageInfo;

    String sql = "SELECT profile, identifier, queued FROM mdmrequests ";
    // These filters match the rows that flagItemsToSend sets to status 4 and that flagSuccess
    // later completes.
    sql += "WHERE type = '2' AND status = 4 AND action = '63';";

    cursor = database.rawQuery(sql, new String[] {});
    if (cursor != null) {
      try {
      while (cursor.moveToNext()) {
        Integer profileId = 0;
        Date queued = null;
        String profileString = "";

        try {
          profileString = cursor.getString(cursor.getColumnIndex("profile"));
          String identifier = cursor.getString(cursor.getColumnIndex("identifier"));

          // A row with no profile is sent with profile id 0.
          if (profileString == null)
            profileId = 0;
          else
            profileId = Integer.parseInt(profileString);

          // An unparsable queued value is logged and the item is still sent, with a null date.
          try {
            queued = MyDate
                .fromString(cursor.getString(cursor.getColumnIndex("queued")));
          }
          catch (ParseException e) {
            MyLog.d("Parsing date failed: [" + cursor.getString(cursor.getColumnIndex("queued"))
                + "].");
          }

          // If the package is not installed, this throws NameNotFoundException and the whole row
          // is skipped.
          packageInfo = pm.getPackageInfo(identifier, 0);
          for (int j = 0; j < intentFilterCategory.length; j++) {
            Intent intent = new Intent("android.intent.action.MAIN", null)
                .addCategory(intentFilterCategory[j]);
            intent.setPackage(packageInfo.applicationInfo.packageName);
            List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resInfos) {
              Drawable drawable = resolveInfo.loadIcon(pm);
              Bitmap icon = drawable instanceof BitmapDrawable
                  ? ((BitmapDrawable) drawable).getBitmap() : MyUtil.drawableToBitmap(drawable, 32);
              if (icon.getWidth() != 32 || icon.getHeight() != 32)
                icon = Bitmap.createScaledBitmap(icon, 32, 32, true);

              ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
              icon.compress(Bitmap.CompressFormat.PNG, 100, baoStream);
              byte[] byteArray = baoStream.toByteArray();
              String base64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);

              for (Signature signature : context.getPackageManager()
                  .getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_SIGNATURES).signatures) {

                list.add(new Item().withProfileId(profileId)
                    .withIdentifier(cursor.getString(cursor.getColumnIndex("identifier")))
                    .withName(packageInfo.applicationInfo.loadLabel(pm).toString())
                    .withVersion(packageInfo.versionName)
                    .withPngIcon(base64)
                    .withDate(queued)
                    .withSize(fetchAppSize(context, resolveInfo.activityInfo.packageName))
                    .withHashCode(signature.hashCode()));
              }
            }
          }
        }
        catch (PackageManager.NameNotFoundException e) {
          MyLog.d("Error while retrieving package info for app unlockThePhone request: " + e);
        }
      }
      }
      finally {
        // Runs even if a row throws, so the cursor and the database tag are released in every
        // case.
        cursor.close();
        DatabaseHelper.close(getClass().getName());
      }
    }
    withItems(list);
  }

  /**
   * Moves pending unblock requests (status 0) to status 4 so the next UnblockAppRequest picks them
   * up.
   */
  public static void flagItemsToSend(Context context) {
    DatabaseHelper
        .getDatabase(context, "UAR.flagItemsToSend")
        .execSQL(
            "UPDATE mdmrequests SET status = 4 WHERE type = '2' AND status = 0 AND action = '63';");
    DatabaseHelper.close("UAR.flagItemsToSend");
  }

  /**
   * Sets status 1 and the sent time on every unblock request at status 4.
   */
  public static void flagSuccess(Context context) {
    DatabaseHelper
        .getDatabase(context, "UAR.flagSuccess")
        .execSQL(
            "UPDATE mdmrequests SET status = 1,  sent = current_timestamp WHERE type = '2' AND status = 4 AND action = '63';");
    DatabaseHelper.close("UAR.flagSuccess");
  }

  // Starts a thread that queries the package size and blocks until the observer notifies this object.
  private Integer fetchAppSize(Context context, String packageName) {
    Thread thread = new UnblockSizeThread(this, context, packageName);

    synchronized (this) {
      try {
        // Calling start() inside the synchronized block keeps the observer's notify from running
        // before wait() releases the monitor.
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
