package de.melteza.mobilesecurity.network;

import android.content.Context;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.PostRequest;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * ETags of the management server's MDM settings: one tag per settings type in one header value,
 * "type=tag" pairs joined by commas, e.g. "0=43,1=12,5=7" (the form MdmSettingsPostResponse reads).
 */
public class ETag {

    /**
     * @param profileId the profile whose settings are asked for; the stored tags belong to the
     *            current profile, so another one gets none and the server sends all its settings
     * @return the If-None-Match value of an MDM settings request
     */
    public static String buildCustomETag(int profileId, Context context) {
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        if (!preferences.getProfile().equals("" + profileId)) {
            return "";
        }
        return PostRequest.Types.PROFILE + "=" + preferences.getProfileETag() + ","
                + PostRequest.Types.ANTI_THEFT + "=" + preferences.getAntitheftETag() + ","
                + PostRequest.Types.CALL_FILTER + "=" + preferences.getCallfilterETag() + ","
                + PostRequest.Types.APP + "=" + preferences.getApplockETag() + ","
                + PostRequest.Types.CONTACT + "=" + preferences.getPrivacyETag() + ","
                + PostRequest.Types.POLICY + "=" + preferences.getPolicyETag();
    }
}
