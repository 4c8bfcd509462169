/*
 * Turns system broadcasts into scan work. Package installs start BDScanOnInstallService, media
 * mounts start BDScanOnMountService, boot completion records a timestamp in ScanSettings, and a
 * connectivity change uploads pending packages when Wi-Fi is connected.
 */
package com.lantavia.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.bd.android.shared.BDUtils;

/**
 * ScanReceiver schedules scanning operations when the OS reports a new package was installed or
 * a storage was mounted
 */
public class ScanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (intent == null) {
            return;
        }

        BDUtils.logDebugError("BDAPP", "scanner.ScanReceiver onReceive");
        String action = intent.getAction();

        if (action != null) {
            if (action.equals("android.intent.action.PACKAGE_ADDED")) {
                String sPackage = intent.getData().toString();
                // The data URI has the form "package:<name>", and "package:" is 8 characters long,
                // so "package:com.example.app" becomes "com.example.app".
                sPackage = sPackage.substring(8);

                Intent newIntent = new Intent(context, BDScanOnInstallService.class);

                newIntent.setAction("scanning");
                newIntent.putExtra("packageName", sPackage);
                // Forwarded so the scan result can report whether an existing app was updated.
                newIntent.putExtra(Intent.EXTRA_REPLACING, intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));

                context.startService(newIntent);
            }
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {

                Intent newIntent = new Intent(context, BDScanOnMountService.class);
                newIntent.setAction("scanning");

                context.startService(newIntent);
            }
            if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                ScanSettings mountState = ScanSettings.getInstance(context);
                // BDScanOnMountService skips a mount scan that comes within 180000 ms of this
                // timestamp when scan at boot is off.
                mountState.setLastBootTimestamp(System.currentTimeMillis());
            }
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (BDUtils.isDebugBuild()) {
                    Log.e("SCAN RECEIVER", "SCAN RECEIVER CONNEC CHANGE");
                }
                // Uploading waits for Wi-Fi; other connection types do nothing.
                if (DeviceStateChecks.isWifiConnected(context)) {
                    Scanner.uploadPendingPackages();
                }
            }
        }
    }

}
