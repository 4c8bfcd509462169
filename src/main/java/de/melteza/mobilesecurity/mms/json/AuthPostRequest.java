package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.util.Trial;

/**
 * Logs the device in at the management server (POST auth, with the MMS password); the answer
 * carries the token of the following requests.
 */
public class AuthPostRequest {

    private String DeviceId;

    public AuthPostRequest(Context context) {
        DeviceId = Trial.getMMSId(context);
    }
}
