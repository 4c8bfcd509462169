package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;

/**
 * The device policy of the management server (see PolicyProxy and mdm.DevicePolicy): whether a
 * rooted device may follow it, and its reactions.
 */
public class Policy {

    private Integer Id;
    private Boolean RootAllowed;
    private Reactions Reactions;

    public Integer getId() {
        return Id;
    }

    public Boolean getRootAllowed() {
        return RootAllowed;
    }

    public Reactions getReactions() {
        return Reactions;
    }
}
