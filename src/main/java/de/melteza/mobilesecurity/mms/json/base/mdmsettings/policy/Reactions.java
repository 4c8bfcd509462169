package de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy;

/**
 * What a device policy makes of the device: a private or corporate phone, and the Wi-Fi network
 * that belongs to the policy's profile.
 */
public class Reactions {

    public static class PhoneTypes {
        public static final Integer PRIVATE = 0;
        public static final Integer CORPORATE = 1;
    }

    private Integer PhoneType;
    private String WlanSsid;

    public Integer getPhoneType() {
        return PhoneType;
    }

    public String getWlanSsid() {
        return WlanSsid;
    }
}
