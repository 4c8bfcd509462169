/*
 * Keeps scan preferences in a private SharedPreferences file behind one lazily created shared
 * instance. Creating the instance copies the old mount setting from the legacy preferences file
 * and records the result of DeviceStateChecks.verifyMasterKeyJar. Every accessor is synchronized,
 * and each setter writes with commit, so the value is stored when it returns.
 */
package com.lantavia.scanner;

import android.content.Context;
import android.content.SharedPreferences;

class ScanSettings {

    /**
     * Created on the first call with a non-null context and never replaced afterwards.
     */
    private static ScanSettings instance = null;
    private Context context = null;
    private SharedPreferences prefs = null;

    private ScanSettings(Context ctx) {
        context = ctx;
        prefs = context.getSharedPreferences("SCAN_SDK_SETTINGS", Context.MODE_PRIVATE);

        // Both steps write to prefs, so prefs must be assigned before them.
        migrateLegacySettings();
		storeMasterKeyVulnerable();
	}

    /**
     * Gets instance.
     *
     * @param ctx the ctx
     * @return the instance
     */
    static synchronized ScanSettings getInstance(Context ctx) {
		// Before creation, a null context gives null; afterwards ctx is ignored and the existing
		// instance is returned.
		if (instance == null) {
			if (ctx != null) {
				instance = new ScanSettings(ctx);
			} else		// creating with null context
				return null;
		}
		return instance;
	}

    /**
     * Migrate legacy settings
     */
    private void migrateLegacySettings() {
        SharedPreferences oldPrefs = context.getSharedPreferences("LANTAVIA_SETTINGS", Context.MODE_PRIVATE);
        if (oldPrefs != null && oldPrefs.contains("SCAN_SD_MOUNT_STATUS")) {
            // Only the exact value "OFF" disables mount scanning; any other stored value enables
            // it, and install scanning is always enabled.
            if (oldPrefs.getString("SCAN_SD_MOUNT_STATUS", "").equals("OFF")) {
                setOnMountStatus(false);
            } else
                setOnMountStatus(true);

            setOnInstallStatus(true);

            // Removing the legacy key makes the migration run at most once.
            oldPrefs.edit().remove("SCAN_SD_MOUNT_STATUS").commit();
        }
    }

	/**
	 * getOnInstallStatus
	 */
	synchronized boolean getOnInstallStatus() {
		// Boolean settings default to false when never set.
		return prefs.getBoolean("ON_INSTALL_STATUS", false);
	}

	/**
	 * setOnInstallStatus
     *
     * @param status the status
	 */
	synchronized void setOnInstallStatus(boolean status) {
		prefs.edit().putBoolean("ON_INSTALL_STATUS", status).commit();
	}

	/**
	 * getOnMountStatus
	 */
	synchronized boolean getOnMountStatus() {
		return prefs.getBoolean("ON_MOUNT_STATUS", false);
	}

	/**
	 * setOnMountStatus
     *
     * @param status the status
	 */
	synchronized void setOnMountStatus(boolean status) {
		prefs.edit().putBoolean("ON_MOUNT_STATUS", status).commit();
	}

	/**
	 * getScanAtBootStatus
	 */
	synchronized boolean getScanAtBootStatus() {
		return (prefs.getBoolean("SCAN_AT_BOOT_STATUS", false));
	}

	/**
	 * setScanAtBootStatus
     *
     * @param status the status
	 */
	synchronized void setScanAtBootStatus(boolean status) {
		prefs.edit().putBoolean("SCAN_AT_BOOT_STATUS", status).commit();
	}

	/**
	 * getProgressDisplayCount
	 */
	synchronized int getProgressDisplayCount() {
		// Defaults to 5 when never set.
		return (prefs.getInt("NUMBER_ON_PROGRESS_DISPLAY", 5));
	}

	/**
	 * setProgressDisplayCount
     *
     * @param number the number
	 */
	synchronized void setProgressDisplayCount(int number) {
		prefs.edit().putInt("NUMBER_ON_PROGRESS_DISPLAY", number).commit();
	}

	/**
	 * setLastBootTimestamp
     *
     * @param timestamp the timestamp
	 */
	synchronized void setLastBootTimestamp(long timestamp) {
		prefs.edit().putLong("LAST_BOOT_TIMESTAMP", timestamp).commit();
	}

	/**
	 * getLastBootTimestamp
	 */
	synchronized long getLastBootTimestamp() {
		// 0 means no boot time has been stored.
		return (prefs.getLong("LAST_BOOT_TIMESTAMP", 0));
	}

	/**
	 * storeMasterKeyVulnerable
	 */
	synchronized void storeMasterKeyVulnerable() {
        // Runs on every creation of the instance and overwrites the stored flag.
        boolean masterKeyStatus = DeviceStateChecks.verifyMasterKeyJar(context);
        prefs.edit().putBoolean("MASTERKEY_VULNERABLE", masterKeyStatus).commit();
    }

	/**
	 * isFeatureDisabled, always false
	 */
	synchronized boolean isFeatureDisabled() {
		return false;
	}

	synchronized void setUploadStatus(boolean status) {
		prefs.edit().putBoolean("UPLOAD_STATUS", status).commit();
	}

	synchronized boolean getUploadStatus() {
		return prefs.getBoolean("UPLOAD_STATUS", false);
	}
}
