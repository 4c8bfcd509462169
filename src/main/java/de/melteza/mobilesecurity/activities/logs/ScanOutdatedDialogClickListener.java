/*
 * On click, opens the Main activity by class name with extras that ask it to show the
 * scan-outdated dialog, tagged with custom notification id 1.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class ScanOutdatedDialogClickListener implements View.OnClickListener {

    final Context context;

    ScanOutdatedDialogClickListener(Context c) {
        context = c;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.putExtra("showScanOutdatedDialog", true);

        i.putExtra("customNotificationId", 1);

        // NEW_TASK allows starting from a non-activity context. CLEAR_TOP finishes activities
        // above an existing Main instead of stacking another one.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClassName(context, "de.melteza.mobilesecurity.intents.Main");
        context.startActivity(i);
    }
}
