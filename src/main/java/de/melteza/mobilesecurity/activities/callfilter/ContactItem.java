package de.melteza.mobilesecurity.activities.callfilter;

/**
 * A number picked for a call list, with the columns of the call list tables.
 */
public class ContactItem
{
    /**
     * Permission bit: a blocked caller may ask the management server for access.
     */
    public static final int ALLOW_REQUEST = 8;

    public static final int STAT_NORMAL = 0;

    private final String name;
    private final int permissions;
    private final String displayNumber;
    private final String phoneNumber;

    /**
     * id, messageTypes, status, the times and the reply text are the call list columns no
     * caller reads back; they are taken and not kept.
     *
     * @param phoneNumber normalized form of displayNumber
     */
    public ContactItem(long id, String name, int permissions, String displayNumber, String phoneNumber, int messageTypes, int status, long startTime, int endTime, Object replyText)
    {
        this.name = name;
        this.permissions = permissions;
        this.displayNumber = displayNumber;
        this.phoneNumber = phoneNumber;
    }

    public String getName()
    {
        return name;
    }

    public String getDisplayNumber()
    {
        return displayNumber;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public int getPermissions()
    {
        return permissions;
    }
}
