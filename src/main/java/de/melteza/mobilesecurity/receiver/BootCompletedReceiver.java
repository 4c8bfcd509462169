/*
 * Restores the app's running state after the device boots. This happens only when the EULA has
 * been accepted or the OEM version is in use. It then shows the persistent task icon, arms the
 * scan and update alarms, sets the SIM-change flags, starts the watcher and SIM-change services,
 * and checks the privacy provider's unread state.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.services.SimChangeService;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

/**
 * 
 * Receives the boot completed intent and so it knows when the device is ready to operate.
 *
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MyLog.d("BootCompletedReceiver invoked");
        BasePreferences bp = new BasePreferences(context);
        // Before the EULA is accepted on a non-OEM build, nothing is restored, so no icon, alarm
        // or service is active after a reboot.
        if (bp.isOrangeOemVersion() || bp.isEulaAccepted()) {
            new TaskIcon(context).show(context.getString(R.string.notification_persistent_ticker));
            // enable scan alarm
            new ScanAlarmReceiver(context).enable();
            // enable update checker
            new UpdateAlarmReceiver(context).enable();

            MobileSecurityPreferences msPreferences = new MobileSecurityPreferences(context);
            // The reboot has happened, so the wait-for-reboot flag is cleared and SIM-change
            // notification is switched on, both before the services are started below.
            msPreferences.setNotifyOnSimChange(true);
            msPreferences.setWaitForReboot(false);
            context.startService(new Intent(context, WatcherService.class));
            context.startService(new Intent(context, SimChangeService.class));
            PrivacyContentProvider.checkUnreadState(context);
        }
    }

}
