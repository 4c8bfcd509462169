/*
 * Runnable that ScreenReceiver builds with a context. When run, it asks PowerManager whether the
 * screen is on and TelephonyManager whether a call is going on. It starts the ProtocolTransmitter
 * service only when the screen is on and the phone is idle; otherwise it only logs or does
 * nothing.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import de.melteza.mobilesecurity.statistics.ProtocolTransmitter;
import de.melteza.mobilesecurity.util.MyLog;

@SuppressWarnings("synthetic-access")
class ScreenOnTask implements Runnable
    {
    final ScreenReceiver receiver;
    final Context        context;

    ScreenOnTask(final ScreenReceiver receiver, final Context context)
        {
        this.receiver = receiver;
        this.context = context;
        }

    @Override
    public void run()
        {
        final PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        final TelephonyManager telephonyManager =
            (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

        /* Do some error handling */
        if (this.context == null)
            {
            return;
            }

        // With the screen off, run ends without starting anything and without logging.
        if (pm.isScreenOn())
            {
            // CALL_STATE_IDLE means no call is ringing or active. A ringing or active call leaves
            // the service unstarted, and only "Phone in use" is logged.
            if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)
                {
                MyLog.d("Phone not in use");
                this.context.startService(new Intent(this.context, ProtocolTransmitter.class));
                }
            else
                {
                MyLog.d("Phone in use");
                }
            }
        }
    }
