package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.Incoming;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.Outgoing;

/**
 * Call filter of a profile: its incoming and outgoing lists (see CallFilterProxy).
 */
public class CallFilter {

    private Integer ProfileId;
    private Incoming Incoming;
    private Outgoing Outgoing;

    public Integer getProfileId() {
        return ProfileId;
    }

    public Incoming getIncoming() {
        return Incoming;
    }

    public Outgoing getOutgoing() {
        return Outgoing;
    }
}
