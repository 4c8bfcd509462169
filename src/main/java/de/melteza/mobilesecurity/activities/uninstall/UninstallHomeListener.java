/*
 * Handles the uninstall dialog's second button by calling ProtectUninstall.goHome, which shows the
 * home screen and finishes the activity.
 */
package de.melteza.mobilesecurity.activities.uninstall;

import android.content.DialogInterface;

class UninstallHomeListener implements android.content.DialogInterface.OnClickListener {
    final private ProtectUninstall activity;

    UninstallHomeListener(ProtectUninstall protectUninstall) {
        activity = protectUninstall;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.goHome();
    }
}
