package de.melteza.mobilesecurity.mms.json;

import android.content.Context;
import android.os.Build;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.Trial;

/**
 * Registers the device with the management server (POST register, with the MMS password); the
 * answer carries the keys that sign the following requests.
 */
public class RegisterPostRequest {

    private String DeviceId;
    private String Name;
    private String Model;
    private String OsVersion;
    private String GcmRegistrationId;

    public RegisterPostRequest(Context context, MobileSecurityPreferences preferences) {
        DeviceId = Trial.getMMSId(context);
        Name = preferences.getMMSName();
        Model = Build.MANUFACTURER + " " + Build.MODEL;
        OsVersion = Build.VERSION.RELEASE;
        GcmRegistrationId = preferences.getGcmRegistrationId();
    }
}
