package de.melteza.mobilesecurity.activities.filter;

import android.os.Parcel;

/**
 * One number of a filter group (a row of filterlist). messageTypes is a bit set: 1 calls, 2 SMS.
 * Two entries are equal when their numbers are, so a number is listed once per group.
 */
public class FilterGroupContact
{
    private long id;
    private String name;
    private String displayNumber;
    private String number;
    int messageTypes;
    int permissions;
    int status;

    public FilterGroupContact(String name, String displayNumber, String number, int messageTypes, int permissions, int status)
    {
        this.name = name;
        this.displayNumber = displayNumber;
        this.number = number;
        this.messageTypes = messageTypes;
        this.permissions = permissions;
        this.status = status;
    }

    FilterGroupContact(Parcel parcel)
    {
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt());
        id = parcel.readLong();
    }

    void writeToParcel(Parcel parcel)
    {
        parcel.writeString(name);
        parcel.writeString(displayNumber);
        parcel.writeString(number);
        parcel.writeInt(messageTypes);
        parcel.writeInt(permissions);
        parcel.writeInt(status);
        parcel.writeLong(id);
    }

    void setId(long id)
    {
        this.id = id;
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getDisplayNumber()
    {
        return displayNumber;
    }

    public String getNumber()
    {
        return number;
    }

    /**
     * @return bit set: 1 calls, 2 SMS
     */
    public int getMessageTypes()
    {
        return messageTypes;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof FilterGroupContact && String.valueOf(number).equals(String.valueOf(((FilterGroupContact) o).number));
    }

    @Override
    public int hashCode()
    {
        return String.valueOf(number).hashCode();
    }
}
