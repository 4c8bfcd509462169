package de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.incoming.Contact;

import java.util.List;

/**
 * The incoming list of a call filter; Mode holds Incoming.Modes bits.
 */
public class Incoming {

    private Integer Mode;
    private Boolean AllowAnonymousCalls;
    private List<Contact> Contact;

    public Integer getMode() {
        return Mode;
    }

    public Boolean getAllowAnonymousCalls() {
        return AllowAnonymousCalls;
    }

    public List<Contact> getContact() {
        return Contact;
    }

/**
 * Bits of the mode of a call filter's incoming list: without BLACKLIST the list is a white list;
 * ENABLE_PHONEBOOK also takes the phone book's contacts.
 */
public static class Modes {
    public static final int BLACKLIST = 1;
    public static final int ENABLE_PHONEBOOK = 2;
}
}
