/*
 * Handler that shows each message's "string_msg" bundle entry as the text of the progress dialog
 * held by the shared ScanProgress.
 */
package de.melteza.mobilesecurity.scan;

import android.os.Handler;
import android.os.Message;

class ScanMessageHandler extends Handler {
    final ScanProgress progress;

    ScanMessageHandler(ScanProgress progress) {
        this.progress = progress;
    }

    @Override
    public void handleMessage(Message msg) {
        progress.progressDialog.setMessage(msg.getData().getString("string_msg"));
    }
}
