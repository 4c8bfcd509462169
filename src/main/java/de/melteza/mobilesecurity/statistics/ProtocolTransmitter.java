package de.melteza.mobilesecurity.statistics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that sends the usage protocol (the update server's Mii report) when the app starts, the
 * screen goes on or a connection comes up. Nothing in the app collects protocol entries, so a start
 * finds nothing to send and the service stops again. The debug screen's switch says whether a
 * debug build would send its reports.
 */
public class ProtocolTransmitter extends Service {

    private static boolean miiReportInDebugMode = false;

    public static boolean getMiiReportInDebugMode() {
        return miiReportInDebugMode;
    }

    public static void setMiiReportInDebugMode(boolean send) {
        miiReportInDebugMode = send;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
