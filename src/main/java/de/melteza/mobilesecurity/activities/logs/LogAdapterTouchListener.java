/*
 * A touch listener that always returns false, so it never consumes events and touches go on to
 * normal handling.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.view.MotionEvent;
import android.view.View;

class LogAdapterTouchListener implements View.OnTouchListener {

  final LogEntryCursorAdapter adapter;

  LogAdapterTouchListener(LogEntryCursorAdapter logadapter) {
    adapter = logadapter;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return false;
  }

}
