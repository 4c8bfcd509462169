package de.melteza.mobilesecurity.mms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started service that brings the device in line with the management server (MMS).
 */
public class ManagementServerService extends Service {

    /**
     * Asks for a run against the management server; callers do this whenever the server data,
     * the connection or the local settings it mirrors changed.
     */
    public static void scheduleUpdate(final Context context) {
        context.startService(new Intent(context, ManagementServerService.class));
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Only started, never bound
        return null;
    }

}
