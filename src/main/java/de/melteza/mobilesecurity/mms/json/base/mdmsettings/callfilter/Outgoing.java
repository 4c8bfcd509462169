package de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.outgoing.Contact;

import java.util.List;

/**
 * The outgoing list of a call filter; Mode holds Outgoing.Modes bits.
 */
public class Outgoing {

    private Integer Mode;
    private List<Contact> Contact;

    public Integer getMode() {
        return Mode;
    }

    public List<Contact> getContact() {
        return Contact;
    }

/**
 * Bits of the mode of a call filter's outgoing list: without BLACKLIST the list is a white list;
 * ENABLE_PHONEBOOK also takes the phone book's contacts.
 */
public static class Modes {
    public static final int BLACKLIST = 1;
    public static final int ENABLE_PHONEBOOK = 2;
}
}
