/*
 * Runs a received scan broadcast action against the log fragment's progress UI. It matches the
 * action string in a fixed order and calls the matching fragment method with the intent's "value"
 * extra. Service-status and scan-step actions also update title and step text views when the view
 * and activity exist. Unmatched actions do nothing.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

/**
 * Applies a received scan broadcast to the progress views of the log fragment.
 */
class ScanEventRunnable implements Runnable {
  final Intent intent;

  final de.melteza.mobilesecurity.activities.logs.LogFragment.ScanBroadcastReceiver receiver;

  final String action;

  ScanEventRunnable(LogFragment.ScanBroadcastReceiver scanReceiver, String scanAction, Intent scanIntent) {
    receiver = scanReceiver;
    action = scanAction;
    intent = scanIntent;
  }

  @Override
  public void run() {
    // Each match returns at once; a missing int extra defaults to 0 and a missing boolean to
    // false.
    if ("SCAN_SET_PROGRESS".equals(action)) {
      receiver.fragment.setProgress(intent.getIntExtra("value", 0));
      return;
    }
    if ("SCAN_ADVANCE".equals(action)) {
      receiver.fragment.advance(intent.getIntExtra("value", 0));
      return;
    }
    if ("SCAN_FLIP_INDETERMINATE".equals(action)) {
      receiver.fragment.flipIndeterminate(intent.getBooleanExtra("value", false));
      return;
    }
    if ("SCAN_RESET".equals(action)) {
      receiver.fragment.reset();
      return;
    }
    if ("SCAN_SET_ADVANCE_STEP".equals(action)) {
      receiver.fragment.setAdvanceStep(intent.getIntExtra("value", 0));
      return;
    }
    if ("SCAN_SET_LIMIT".equals(action)) {
      receiver.fragment.setLimit(intent.getIntExtra("value", 0));
      return;
    }
    if ("SCAN_SET_UPDATE_STATUS".equals(action)) {
      receiver.fragment.updateStatus(intent.getStringExtra("value"));
      return;
    }
    if ("SCAN_TICK".equals(action)) {
      receiver.fragment.tick();
      return;
    }
    if ("SCAN_FINISHED".equals(action)) {
      receiver.fragment.finished();
      return;
    }

    // The activity is read only for the last two actions; it may be null once the fragment is
    // detached, which the checks below handle.
    Activity activity = receiver.fragment.getActivity();
    if ("SERVICE_IS_RUNNING".equals(action)) {

      View view = receiver.fragment.getView();
      if (view != null) {
        // The scantype extra is used as a string resource id and defaults to the app-scan title.
        TextView text = (TextView) view.findViewById(R.id.scan_progress_title);
        if (text != null)
          text.setText(intent.getIntExtra("scantype", R.string.log_scan_app_scan_title));
      }
      // Restores the whole progress state from one broadcast: running flag, status text and
      // progress value.
      receiver.fragment.setServiceIsRunning(intent.getBooleanExtra("value", false));
      receiver.fragment.updateStatus(intent.getStringExtra("status"));
      receiver.fragment.setProgress(intent.getIntExtra("progress", 0));

      // A missing SCAN_STEP extra shows step 1.
      if (receiver.fragment.scanStepView != null && activity != null) {
        receiver.fragment.scanStepView.setText(activity.getString(R.string.scan_step,
            Integer.valueOf(intent.getIntExtra("SCAN_STEP", 1))));
      }
      return;
    }

    if ("SCAN_PROGRESS_STEP".equals(action)) {
      if (receiver.fragment.scanStepView != null && activity != null) {
        receiver.fragment.scanStepView.setText(activity.getString(R.string.scan_step,
            Integer.valueOf(intent.getIntExtra("SCAN_STEP", 1))));
      }
    }
  }

}
