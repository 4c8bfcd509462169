package de.melteza.mobilesecurity.activities.callfilter;

/**
 * One row of logblockings: a blocked call or SMS.
 */
public class BlockingItem
{
    /**
     * Stored in logblockings.phonenumber for a call without caller id.
     */
    public static final String HIDDEN_NUMBER = "#HIDDEN#";

    /**
     * Stored in logblockings.name when the number is in no contact.
     */
    public static final String UNKNOWN_NAME = "#UNKNOWN#";

    private final long id;
    private final String name;
    private final String phoneNumber;
    private final String timestamp;
    private final String message;

    /**
     * @param timestamp milliseconds as decimal text
     * @param message SMS text, null for a call
     */
    public BlockingItem(long id, String name, String phoneNumber, String timestamp, String message)
    {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.timestamp = timestamp;
        this.message = message;
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public String getMessage()
    {
        return message;
    }
}
