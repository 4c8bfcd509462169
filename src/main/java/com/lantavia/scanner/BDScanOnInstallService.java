/*
 * Runs an on-install scan of one package, started by ScanReceiver with action "scanning", a
 * packageName extra and the EXTRA_REPLACING flag. When Scanner reports on-install scanning
 * enabled, the package goes to Scanner with an InstallScanCallback. That callback relays progress
 * and results through this service's broadcast methods and stops the service when results arrive.
 * Missing input or a disabled setting stops the service at once, and an uninitialized Scanner is
 * reported as a single error result.
 */
package com.lantavia.scanner;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.bd.android.shared.BDNotInitializedException;

import java.util.ArrayList;

/**
 * BDScanOnInstallService is the component that is started by ScanReceiver when a package is installed
 */
public class BDScanOnInstallService extends Service {

    private Scanner scanner;
    /**
     * Held for the length of the scan so the callback that broadcasts results and stops the
     * service stays referenced.
     */
    private InstallScanCallback responder;

    public BDScanOnInstallService() {
        super();

        scanner = null;
        responder = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        if (intent == null) {
            stopSelf();
        } else {
            if (intent.getAction() == null) {
                stopSelf();
            } else {
                String sPackage;

                Bundle b = intent.getExtras();

                if (intent.getAction().equals("scanning")) {
                    if (b != null && b.containsKey("packageName")) {
                        sPackage = b.getString("packageName");
                        try {
                            scanner = Scanner.getInstance();
                            if (scanner.GetOnInstallScanStatus()) {
                                // Read from the same intent and passed to the callback so the
                                // result broadcast tells receivers whether the package replaced an
                                // existing one.
                                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

                                responder = new InstallScanCallback(this, replacing);

                                scanner.ScanInstalledPackage(sPackage, responder);
                            } else {
                                stopSelf();
                            }
                        } catch (BDNotInitializedException e) {// scanner was not initialized
                            reportError(ScanStatus.SCAN_ERROR.E_SCAN_NOT_INITIALIZED_CORRECTLY, sPackage);
                        }
                    } else {
                        stopSelf();
                    }
                }
            }
        }

        // The system does not restart the service after killing it, so an interrupted scan is not
        // retried.
        return START_NOT_STICKY;
    }

    /*
     * To be used when the application was not properly initialized at the start.
     */
    private void reportError(int errorStatus, String sPackage) {
        ArrayList<ResultInfo> r = new ArrayList<ResultInfo>();
        ResultInfo resultItem = new ResultInfo();

        resultItem.result = errorStatus;
        // The error result carries the package name so receivers can match it to the install;
        // replacing is reported as false.
        resultItem.sPackage = sPackage;

        r.add(resultItem);

        broadcastResults(r, false);

        stopSelf();
    }

    /*
     * Broadcasts the progress of the on install scan.
     */
    final synchronized void broadcastProgress(int prgressType, String packageAnalyzed, int progressVal) {
        Intent intent = new Intent(ScanIntent.INTENT_ACTION.ON_INSTALL_SCAN_PROGRESS);
        intent.putExtra(ScanIntent.INTENT_XTRAS.PROGRESS_TYPE, prgressType);
        intent.putExtra(ScanIntent.INTENT_XTRAS.PACKAGE_ANALYZED, packageAnalyzed);
        intent.putExtra(ScanIntent.INTENT_XTRAS.PROGRESS, progressVal);

        sendBroadcast(intent);
    }

    /*
     * Broadcasts the results of the on install scan.
     */
    synchronized void broadcastResults(ArrayList<ResultInfo> results, boolean replacing) {
        Intent intent = new Intent(ScanIntent.INTENT_ACTION.ON_INSTALL_SCAN_RESULT);
        // The list travels as a Serializable extra, which ResultInfo implements.
        intent.putExtra(ScanIntent.INTENT_XTRAS.RESULT_LIST, results);
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);

        sendBroadcast(intent);
    }

}
