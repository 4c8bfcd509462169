/*
 * Handles a cancelled uninstall confirmation dialog by calling ProtectUninstall.goHome, which
 * opens the home screen and finishes that activity.
 */
package de.melteza.mobilesecurity.activities.uninstall;

import android.content.DialogInterface;

class UninstallCancelListener implements android.content.DialogInterface.OnCancelListener {
    final private ProtectUninstall activity;

    UninstallCancelListener(ProtectUninstall protectUninstall) {
        activity = protectUninstall;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.goHome();
    }
}
