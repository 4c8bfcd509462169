package de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.outgoing.Contact;

import java.util.List;

/**
 * The outgoing list of a call filter; Mode holds Outgoing$Modes bits.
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
}
