package de.melteza.mobilesecurity.activities.logs;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import de.melteza.mobilesecurity.activities.permissions.InterestingConfigChanges;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.util.MyLog;

/**
 * Raw AsyncTaskLoader, so results travel as Object and are cast back to Cursor.
 */
class LogCursorLoader extends AsyncTaskLoader {

  Cursor cursor;

  final InterestingConfigChanges configChanges = new InterestingConfigChanges();

  @Override
  public void deliverResult(Object data) {
    deliverCursor((Cursor) data);

  }

  @Override
  public Object loadInBackground() {

    return loadLogCursor();

  }

  @Override
  public void onCanceled(Object data) {

    releaseCursor((Cursor) data);

  }

  public LogCursorLoader(Context context) {

    super(context);

  }

  public Cursor loadLogCursor() {

    // Without a profile source, logs are queried for the empty profile string.
    String profile = LogFragment.profileSource == null ? "" : LogFragment.profileSource.getProfile();

    Cursor cursor = null;
    // Any failure is logged and yields null. Because the cursor stays null, the next start loads
    // again.
    try {

      cursor = Reports.fillCursorWithLogs(getContext(), profile);

    } catch (Exception ex) {
      MyLog.d("Exception while executing loadInBackground(): " + ex);
    }

    return cursor;

  }

  public void deliverCursor(Cursor cursor) {
    // A result arriving after reset has no owner, so it is closed here.
    if (isReset()) {
      // An async query came in while the loader is stopped
      if (cursor != null) {
        cursor.close();
      }
      return;
    }
    Cursor oldCursor = this.cursor;
    this.cursor = cursor;

    if (isStarted()) {
      super.deliverResult(cursor);
    }

    // The old cursor is closed only after the new one is delivered. The identity check keeps a
    // re-delivered cursor open.
    if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
      oldCursor.close();
    }
  }

  @Override
  protected void onStartLoading() {
    // A cached cursor is delivered at once. A reload follows when content changed, nothing is
    // cached, or the configuration changed.
    if (cursor != null) {
      deliverCursor(cursor);
    }
    boolean configChange = configChanges.applyNewConfig(getContext().getResources());
    if (takeContentChanged() || cursor == null || configChange) {
      forceLoad();
    }
  }

  @Override
  protected void onStopLoading() {
    // Attempt to cancel the current load task if possible.
    cancelLoad();

    // Stopping drops the cursor and closes the database, so every later start loads anew.
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }

    cursor = null;

    DatabaseHelper.close("LF.onStopLoading");

  }

  public void releaseCursor(Cursor cursor) {
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
  }

  @Override
  protected void onReset() {
    super.onReset();
    onStopLoading();
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    cursor = null;
  }

}
