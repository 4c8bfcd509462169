package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.util.Trial;

import java.util.Locale;

/**
 * Asks the management server for the EULA of the device (POST eula, with the stored ETag).
 */
public class EulaPostRequest {

    private String DeviceId;
    private String Language;

    public EulaPostRequest(Context context) {
        DeviceId = Trial.getMMSId(context);
        Language = Locale.getDefault().getLanguage();
    }
}
