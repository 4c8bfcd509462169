package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.mms.json.base.commonsettings.Settings;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Scan;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Update;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Web;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.Trial;

/**
 * The device's common settings for the management server (PUT commonsettings).
 */
public class CommonSettingsPutRequest extends Settings {

    private String DeviceId;

    public CommonSettingsPutRequest(Context context, MobileSecurityPreferences preferences) {
        DeviceId = Trial.getMMSId(context);
        Scan = new Scan().withPeriodicScan(preferences.isPeriodicScan())
                .withScanInterval(preferences.getPeriodicScanIntervalDays())
                .withScanOnInstall(preferences.isScanAppOnInstall())
                .withScanOnPower(preferences.scanOnPowerConnected())
                .withSkipOnBatteryLow(preferences.skipOnBatteryLow());
        Update = new Update().withPeriodicUpdate(preferences.isPeriodicUpdate())
                .withUpdateInterval(preferences.getPeriodicUpdateIntervalDays())
                .withUpdateWifiOnly(preferences.isPeriodicUpdateWifiOnly());
        Web = new Web().withEnableGuard(preferences.isWebshieldActivated())
                .withEnableGuardOnlyWlan(preferences.isWebshieldOnlyWlan());
    }
}
