package de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.outgoing;

import java.util.List;

/**
 * A contact of the outgoing list of a call filter, with its phone numbers.
 */
public class Contact {

    private String Name;
    private List<String> PhoneNumber;

    public String getName() {
        return Name;
    }

    public List<String> getPhoneNumber() {
        return PhoneNumber;
    }
}
