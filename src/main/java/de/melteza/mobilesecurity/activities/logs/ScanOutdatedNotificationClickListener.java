/*
 * On click, opens the Main activity by class name and asks it to show the scan-outdated dialog,
 * tagged with custom notification id 6.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class ScanOutdatedNotificationClickListener implements View.OnClickListener {

    final Context context;

    ScanOutdatedNotificationClickListener(Context c) {
        context = c;
    }

    @Override
    public void onClick(View v) {
        // Open main Activity with the scan outdated dialog
        Intent i = new Intent();
        i.putExtra("showScanOutdatedDialog", true);

        // This id, 6 instead of 1, is the only difference from ScanOutdatedDialogClickListener.
        i.putExtra("customNotificationId", 6);

        // NEW_TASK permits a non-activity context; CLEAR_TOP reuses an existing Main and clears
        // the activities above it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClassName(context, "de.melteza.mobilesecurity.intents.Main");
        context.startActivity(i);
    }
}
