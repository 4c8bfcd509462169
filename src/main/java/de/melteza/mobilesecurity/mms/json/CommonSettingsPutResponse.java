package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * The management server's answer to the device's common settings: whether it took them.
 */
public class CommonSettingsPutResponse {

    private Boolean Result;
    private transient String eTag;

    public Boolean getResult() {
        return Result;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    /** the settings on the server are now the device's: their ETag is kept for the next request */
    public void persist(Context context, MobileSecurityPreferences preferences) {
        if (Boolean.TRUE.equals(Result) && eTag != null) {
            preferences.setMMSCommonSettingsETag(eTag);
        }
    }
}
