package de.melteza.mobilesecurity.activities.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the uninstall protection screen on FINISH_UNINSTALL_PROTECTION (ProtectUninstall
 * registers it with INTENT_FILTER, which holds only that action).
 */
class ProtectUninstall$BaseActivityReceiver extends BroadcastReceiver {
    final private ProtectUninstall activity;

    ProtectUninstall$BaseActivityReceiver(ProtectUninstall protectUninstall) {
        activity = protectUninstall;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
