/*
 * Starts a scan through the adapter with argument 0; the full-scan listener passes 1.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.view.View;

class StartQuickScanClickListener implements View.OnClickListener {


  final LogEntryCursorAdapter adapter;

  StartQuickScanClickListener(LogEntryCursorAdapter logentrycursoradapter) {
    adapter = logentrycursoradapter;
  }

  @Override
  public void onClick(View v) {
    adapter.OCLstartScan(0);
  }
}
