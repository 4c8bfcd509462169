/*
 * Dialog button listener that cancels the scan named by the shared progress object's handle and
 * then closes the dialog.
 */
package de.melteza.mobilesecurity.scan;

import android.content.DialogInterface;

class CancelScanClickListener implements
        DialogInterface.OnClickListener {
    final ScanProgress progress;

    CancelScanClickListener(ScanProgress progress) {
        this.progress = progress;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ScanService.cancelScan(progress.scanHandle);
        dialog.dismiss();
    }
}
