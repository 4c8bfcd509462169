package de.melteza.mobilesecurity.mms;

/**
 * A request for the management server, kept in mdmrequests until it is sent (see QueueManager):
 * e.g. type 2 action 63 asks to unblock the app identifier, type 4 actions 30/31 concern the
 * phone number identifier of a blocked call.
 */
public class RequestItem {

    final int type;
    final String configuration;
    final String identifier;
    final int action;

    /**
     * @param configuration the configuration (of the current profile) the request comes from
     */
    public RequestItem(final int type, final String configuration, final String identifier,
            final int action) {
        this.type = type;
        this.configuration = configuration;
        this.identifier = identifier;
        this.action = action;
    }
}
