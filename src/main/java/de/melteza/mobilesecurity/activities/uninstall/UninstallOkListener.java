/*
 * Handles the OK button of the uninstall dialog. It first deactivates the app's device
 * administrator if that is active. On older Android versions it then brings the tasks named in the
 * intent extras back to the front. Finally it finishes the activity.
 */
package de.melteza.mobilesecurity.activities.uninstall;

import android.content.Context;
import android.content.DialogInterface;

import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.util.MyUtil;

class UninstallOkListener implements android.content.DialogInterface.OnClickListener {

    final ProtectUninstall activity;

    UninstallOkListener(ProtectUninstall protectUninstall) {
        activity = protectUninstall;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The value -1 stands for a missing extra, and each task id is used only when it differs
        // from -1.
        int uninstallTaskId = activity.getIntent().getIntExtra("uninstallTask", -1);
        int returnToTaskId = activity.getIntent().getIntExtra("returnToTask", -1);
        final Context con = activity.getApplicationContext();
        if (DeviceAdmin.isActive(con)) {
            DeviceAdmin.removeActiveAdmin(con);
        }
        // Reordering runs only up to KitKat (API 19). returnToTask is moved first, so the
        // uninstall task ends up in front.
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            if (returnToTaskId != -1) {
                MyUtil.moveTaskToFront(con, returnToTaskId);
            }
            if (uninstallTaskId != -1) {
                MyUtil.moveTaskToFront(con, uninstallTaskId);
            }
        }
        activity.finish();
    }
}
