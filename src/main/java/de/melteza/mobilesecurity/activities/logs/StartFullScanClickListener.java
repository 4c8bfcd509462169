/*
 * Starts a scan through the adapter with argument 1; the quick-scan listener passes 0.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.view.View;

class StartFullScanClickListener implements View.OnClickListener {

  final LogEntryCursorAdapter adapter;

  StartFullScanClickListener(LogEntryCursorAdapter logentrycursoradapter) {
    adapter = logentrycursoradapter;
  }

  @Override
  public void onClick(View v) {
    adapter.OCLstartScan(1);
  }

}
