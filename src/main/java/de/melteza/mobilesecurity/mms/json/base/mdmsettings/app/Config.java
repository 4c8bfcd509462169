package de.melteza.mobilesecurity.mms.json.base.mdmsettings.app;

/**
 * App lock settings of a profile (its applockconfig, see AppProxy).
 */
public class Config {

    private Boolean Activated;
    private Boolean ProtectedByDefault;
    private Boolean DeniedByDefault;
    private String Password;
    private String Email;

    public Boolean getActivated() {
        return Activated;
    }

    public Boolean getProtectedByDefault() {
        return ProtectedByDefault;
    }

    public Boolean getDeniedByDefault() {
        return DeniedByDefault;
    }

    public String getPassword() {
        return Password;
    }

    public String getEmail() {
        return Email;
    }
}
