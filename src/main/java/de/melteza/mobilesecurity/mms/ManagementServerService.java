package de.melteza.mobilesecurity.mms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import de.melteza.mobilesecurity.mms.json.UnblockAppRequest;
import de.melteza.mobilesecurity.mms.json.UnblockCallRequest;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;

/**
 * Started service that brings the device in line with the management server (MMS): one run
 * after another on a background thread, as long as management is on and a server is set.
 */
public class ManagementServerService extends Service {

    private boolean running = false;
    /** a run was asked for while one was going on; it follows that run */
    private boolean runAgain = false;

    /**
     * Asks for a run against the management server; callers do this whenever the server data,
     * the connection or the local settings it mirrors changed.
     */
    public static void scheduleUpdate(final Context context) {
        context.startService(new Intent(context, ManagementServerService.class));
    }

    @Override
    public synchronized int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (running) {
            runAgain = true;
        } else {
            running = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    do {
                        synchronized (ManagementServerService.this) {
                            runAgain = false;
                        }
                        synchronize(getApplicationContext());
                    } while (finishRun());
                }
            }, "ManagementServerService").start();
        }
        return START_NOT_STICKY;
    }

    /** @return true if another run was asked for meanwhile; else the service stops */
    private synchronized boolean finishRun() {
        if (runAgain) {
            return true;
        }
        running = false;
        stopSelf();
        return false;
    }

    /**
     * One run: settings from and to the server (which registers the device when the server does
     * not know it), the EULA, the MDM settings of the current profile, the app list, the queued
     * unblock requests and the reports.
     */
    static void synchronize(final Context context) {
        final MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        if (!preferences.isMMSEnabled() || TextUtils.isEmpty(preferences.getMMSServer())) {
            return;
        }
        final RemoteManagementServer server = new RemoteManagementServer(context);
        // requests queued from now on wait for the next run
        UnblockAppRequest.flagItemsToSend(context);
        UnblockCallRequest.flagItemsToSend(context);
        if (server.updateCommonSettings()) {
            server.updateEula();
            server.updateMDMSettings(currentProfileId(preferences));
            server.provideAppList();
            server.requestUnblockApps();
            server.requestUnblockCalls();
            server.sendFileScanReports();
            server.sendCommonReports();
        }
        MyLog.d(server.getLogMessage());
    }

    /** profiles of the server are named by their id; the built-in ones ask for profile 0 */
    private static int currentProfileId(final MobileSecurityPreferences preferences) {
        try {
            return Integer.parseInt(preferences.getProfile());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Only started, never bound
        return null;
    }

}
