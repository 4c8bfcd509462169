package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

import java.util.List;

/**
 * The MDM settings the management server sends; a type the server left out is null.
 */
public class PostResponse {

    private List<Profile> Profile;
    private List<AntiTheft> AntiTheft;
    private List<CallFilter> CallFilter;
    private List<App> App;
    private List<Contact> Contact;
    private Policy Policy;

    public List<Profile> getProfile() {
        return Profile;
    }

    public List<AntiTheft> getAntiTheft() {
        return AntiTheft;
    }

    public List<CallFilter> getCallFilter() {
        return CallFilter;
    }

    public List<App> getApp() {
        return App;
    }

    public List<Contact> getContact() {
        return Contact;
    }

    public Policy getPolicy() {
        return Policy;
    }
}
