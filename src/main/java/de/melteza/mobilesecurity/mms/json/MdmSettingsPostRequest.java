package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.PostRequest;
import de.melteza.mobilesecurity.util.Trial;

/**
 * Asks the management server for the MDM settings of a profile.
 */
public class MdmSettingsPostRequest extends PostRequest {

    public MdmSettingsPostRequest(Context context, int profileId) {
        DeviceId = Trial.getMMSId(context);
        ProfileId = profileId;
    }
}
