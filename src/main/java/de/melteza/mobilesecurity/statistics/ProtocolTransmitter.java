package de.melteza.mobilesecurity.statistics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.protobuf.UpCommon;
import de.melteza.mobilesecurity.updateserver.requests.common.Mii;
import de.melteza.mobilesecurity.updateserver.util.ComputerIdentifier;
import de.melteza.mobilesecurity.updateserver.util.LanguageCode;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.HashMap;

/**
 * Service that sends the usage protocol (the update server's Mii report) when the app starts, the
 * screen goes on or a connection comes up. With telemetry allowed ("yes") a start sends one report
 * of what the update already tells the server about the app (its version, language and device id)
 * on a worker thread, with the stored login, and the service stops again. The debug screen's switch
 * says whether a debug build sends its reports.
 */
public class ProtocolTransmitter extends Service {

    private static final String ALLOW = "yes";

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
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final BasePreferences preferences = new BasePreferences(this);
        if (!ALLOW.equals(preferences.getAllowTelemetry()) || (MyUtil.isDebugMode(this) && !miiReportInDebugMode)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> report = new HashMap<String, String>();
                report.put("version", MyPackageManagerUtil.getI(ProtocolTransmitter.this).getVersionName());
                report.put("language", LanguageCode.get(ProtocolTransmitter.this));
                report.put("computer_id", ComputerIdentifier.get(ProtocolTransmitter.this));
                ServerConnection connection = new ServerConnection(ProtocolTransmitter.this,
                        new ServerConnection.Login(preferences.getDecryptedUsername(), preferences.getDecryptedPassword()));
                Mii.execute(connection, UpCommon.MiiReportType.APP_INFO.getNumber(), report);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }
}
