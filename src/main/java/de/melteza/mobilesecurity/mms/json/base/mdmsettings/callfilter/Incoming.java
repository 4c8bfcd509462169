package de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.incoming.Contact;

import java.util.List;

/**
 * The incoming list of a call filter; Mode holds Incoming$Modes bits.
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
}
