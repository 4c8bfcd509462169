package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

/**
 * Anti-theft settings of a profile (its antitheftconfig, see AntiTheftProxy).
 */
public class AntiTheft {

    private Integer ProfileId;
    private Boolean AllowLocate;
    private Boolean AllowLock;
    private Boolean AllowMute;
    private Boolean AllowRing;
    private Boolean AllowWipe;
    private Boolean AllowDevicePassword;
    private Boolean LocateOnSimChange;
    private Boolean LockOnSimChange;
    private String SmsPassword;
    private String EmailForLocation;
    private String ResetSender;

    public Integer getProfileId() {
        return ProfileId;
    }

    public Boolean getAllowLocate() {
        return AllowLocate;
    }

    public Boolean getAllowLock() {
        return AllowLock;
    }

    public Boolean getAllowMute() {
        return AllowMute;
    }

    public Boolean getAllowRing() {
        return AllowRing;
    }

    public Boolean getAllowWipe() {
        return AllowWipe;
    }

    public Boolean getAllowDevicePassword() {
        return AllowDevicePassword;
    }

    public Boolean getLocateOnSimChange() {
        return LocateOnSimChange;
    }

    public Boolean getLockOnSimChange() {
        return LockOnSimChange;
    }

    public String getSmsPassword() {
        return SmsPassword;
    }

    public String getEmailForLocation() {
        return EmailForLocation;
    }

    public String getResetSender() {
        return ResetSender;
    }
}
