package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

/**
 * Asks the management server for the MDM settings of a profile (POST mdmsettings). The answer's
 * ETag lists one tag per settings type, e.g. "0=43,1=12,5=7" (see network.ETag).
 */
public class PostRequest {

    /** the settings types, the keys of the ETag */
    public static class Types {
        public static final int PROFILE = 0;
        public static final int ANTI_THEFT = 1;
        public static final int CALL_FILTER = 2;
        public static final int APP = 3;
        public static final int CONTACT = 4;
        public static final int POLICY = 5;
    }

    protected String DeviceId;
    protected Integer ProfileId;
}
