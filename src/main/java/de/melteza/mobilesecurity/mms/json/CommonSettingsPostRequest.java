package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.Trial;

/**
 * Asks the management server for the device's common settings (POST commonsettings, with the
 * stored ETag as If-None-Match).
 */
public class CommonSettingsPostRequest {

    private String DeviceId;
    private String Name;

    public CommonSettingsPostRequest(Context context, MobileSecurityPreferences preferences) {
        DeviceId = Trial.getMMSId(context);
        Name = preferences.getMMSName();
    }
}
