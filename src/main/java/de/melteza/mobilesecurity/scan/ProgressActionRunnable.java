/*
 * Applies one progress update on whatever thread runs it: the action string picks the matching
 * ScanProgress method, and the argument comes from the intent's "value" extra. Every action names
 * the same extra, so one intent carries a single value.
 */
package de.melteza.mobilesecurity.scan;

import android.content.Intent;

class ProgressActionRunnable implements Runnable {
    final ScanProgress progress;
    final String action;
    final Intent intent;

    ProgressActionRunnable(ScanProgress progress, String action, Intent intent) {
        this.progress = progress;
        this.action = action;
        this.intent = intent;
    }

    @Override
    public void run() {
        // An integer extra that is absent reads as 0 and a boolean as false, while the status
        // string may be null. An action matching none of these names does nothing.
        if ("SCAN_SET_PROGRESS".equals(action))
            progress.setProgress(intent.getIntExtra("value", 0));

        else if ("SCAN_ADVANCE".equals(action))
            progress.advance(intent.getIntExtra("value", 0));

        else if ("SCAN_FLIP_INDETERMINATE".equals(action))
            progress.flipIndeterminate(intent.getBooleanExtra("value", false));

        else if ("SCAN_RESET".equals(action))
            progress.reset();

        else if ("SCAN_SET_ADVANCE_STEP".equals(action))
            progress.setAdvanceStep(intent.getIntExtra("value", 0));

        else if ("SCAN_SET_LIMIT".equals(action))
            progress.setLimit(intent.getIntExtra("value", 0));

        else if ("SCAN_SET_UPDATE_STATUS".equals(action))
            progress.updateStatus(intent.getStringExtra("value"));

        else if ("SCAN_TICK".equals(action))
            progress.tick();

        else if ("SCAN_FINISHED".equals(action))
            progress.finished();

    }
}
