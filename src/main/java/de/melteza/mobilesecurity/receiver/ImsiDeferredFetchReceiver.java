/*
 * Checks for a SIM change some minutes after it is scheduled. enable arms a one-shot alarm that
 * broadcasts IMSI_DEFERRER, and onReceive compares the stored IMSI with the current one. An absent
 * SIM, or a readable IMSI that differs, triggers the SIM-change action. A ready SIM whose IMSI
 * cannot be read yet re-arms the alarm for one minute later.
 */
package de.melteza.mobilesecurity.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import de.melteza.mobilesecurity.services.SimChangeService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Date;

public class ImsiDeferredFetchReceiver extends BroadcastReceiver {

	public final static String IMSI_DEFERRER = "de.melteza.mobilesecurity2g.IMSI_DEFERRER";

	public static void enable(Context context, int deferInMinutes) {
        // only for valid contexts
		if (context != null) {
			// The same action and request code 0 give an equal pending intent on every call, so
			// each enable replaces the alarm set before rather than adding another.
			PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(IMSI_DEFERRER), 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            long now = System.currentTimeMillis();
            long triggerAt = now;
            // Delays below one minute fall back to three. For example, enable(ctx, 0) fires at now
            // plus minToMs(3), while enable(ctx, 1) fires at now plus minToMs(1).
            if(deferInMinutes < 1) {
                deferInMinutes = 3;
            }
            triggerAt = triggerAt + MyUtil.minToMs(deferInMinutes);

            // RTC counts wall-clock time and does not wake the device, so the check runs at the
            // first wake after the trigger time.
            am.set(AlarmManager.RTC, triggerAt, pending);

            MyLog.d("ImsiReceiver.enable(): set trigger to " + MyDate.toUserFriendlyString(new Date(triggerAt)));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        MobileSecurityPreferences msPrefs = new MobileSecurityPreferences(context);

        String storedImsi = msPrefs.getStoredIMSI();

        // With no IMSI stored there is nothing to compare against, so the receiver does nothing.
        if(!"".equals(storedImsi)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = tm.getSimState();
            String currentImsi = MyUtil.getNormalizedIMSI(context);

            MyLog.d("SIM infos: " + simState + "/" + storedImsi + "/" + currentImsi);

            if("".equals(currentImsi)) {
                // No readable IMSI plus an absent SIM counts as a removed card, and the empty
                // current IMSI is passed on as the new value.
                if(simState == TelephonyManager.SIM_STATE_ABSENT) {
                    SimChangeService.triggerSimChangeAction(context, currentImsi, storedImsi);
                }
                // In other SIM states with an empty IMSI, no action is taken and no new alarm is
                // set.
                if(simState == TelephonyManager.SIM_STATE_READY) {
                    // the SIM is ready but no IMSI could be retrieved yet, so check again later
                    enable(context, 1);
                }
            } else {
                // A readable IMSI that differs from the stored one means another card is present,
                // so a notification is added before the change action runs.
                if(!storedImsi.equals(currentImsi)) {
                    SimChangeService.addSimChangedNotification(context);
                    SimChangeService.triggerSimChangeAction(context, currentImsi, storedImsi);
                }
            }
        }
	}
}
