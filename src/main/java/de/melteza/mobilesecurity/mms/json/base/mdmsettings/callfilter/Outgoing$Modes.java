package de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter;

/**
 * Bits of the mode of a call filter's outgoing list: without BLACKLIST the list is a white list;
 * ENABLE_PHONEBOOK also takes the phone book's contacts.
 */
public class Outgoing$Modes {
    public static final int BLACKLIST = 1;
    public static final int ENABLE_PHONEBOOK = 2;
}
