package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.mms.json.base.commonsettings.Settings;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * The common settings the management server sets on the device; a value it left out keeps the
 * device's.
 */
public class CommonSettingsPostResponse extends Settings {

    private transient String eTag;

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    /**
     * Writes the settings into preferences and keeps their ETag for the next request.
     */
    public void persist(Context context, MobileSecurityPreferences preferences) {
        if (Scan != null) {
            if (Scan.getPeriodicScan() != null) {
                preferences.setPeriodicScan(Scan.getPeriodicScan());
            }
            if (Scan.getScanInterval() != null) {
                preferences.setPeriodicScanIntervalDays(Scan.getScanInterval());
            }
            if (Scan.getScanOnInstall() != null) {
                preferences.setScanAppOnInstall(Scan.getScanOnInstall());
            }
            if (Scan.getScanOnPower() != null) {
                preferences.setScanOnPowerConnected(Scan.getScanOnPower());
            }
            if (Scan.getSkipOnBatteryLow() != null) {
                preferences.setSkipOnBatteryLow(Scan.getSkipOnBatteryLow());
            }
        }
        if (Update != null) {
            if (Update.getPeriodicUpdate() != null) {
                preferences.setPeriodicUpdate(Update.getPeriodicUpdate());
            }
            if (Update.getUpdateInterval() != null) {
                preferences.setPeriodicUpdateIntervalDays(Update.getUpdateInterval());
            }
            if (Update.getUpdateWifiOnly() != null) {
                preferences.setPeriodicUpdateWifiOnly(Update.getUpdateWifiOnly());
            }
        }
        if (Web != null) {
            if (Web.getEnableGuard() != null) {
                preferences.setWebshieldActivated(Web.getEnableGuard());
            }
            if (Web.getEnableGuardOnlyWlan() != null) {
                preferences.setWebshieldOnlyWlan(Web.getEnableGuardOnlyWlan());
            }
        }
        preferences.setMMSCommonSettingsETag(eTag == null ? "" : eTag);
    }
}
