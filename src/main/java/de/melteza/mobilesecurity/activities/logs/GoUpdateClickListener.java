package de.melteza.mobilesecurity.activities.logs;

import android.view.View;

import de.melteza.mobilesecurity.intents.Main;

class GoUpdateClickListener implements View.OnClickListener {

  final LogEntryCursorAdapter adapter;

  GoUpdateClickListener(LogEntryCursorAdapter logentrycursoradapter) {
    adapter = logentrycursoradapter;
  }

  /**
   * The context is checked on each click. With any other host the click does nothing.
   */
  @Override
  public void onClick(View v) {
    // Starts the update process when hosted by the main activity
    if (adapter.mContext instanceof Main)
      ((Main) adapter.mContext).OCLgoUpdate();
  }
}
