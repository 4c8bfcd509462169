package de.melteza.mobilesecurity.activities.filter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A contact filter group (a row of filtergroup) with its numbers (rows of filterlist). A group is
 * a blacklist or a whitelist for incoming calls, outgoing calls and/or SMS, in force on the days
 * of its schedule ('1' per day, Monday first) between its start and end time (milliseconds of
 * the day), and only near its location if it has one. Id -1 marks a group not stored yet; its
 * numbers are kept under group id -1 until the group is stored.
 */
public class FilterGroup implements Parcelable
{
    public static final Parcelable.Creator<FilterGroup> CREATOR = new FilterGroupCreator();

    public static final long DAY = 86400000L;

    private int id = -1;
    private String name;
    private String configuration;
    private long startTime;
    private long endTime;
    private String schedule;
    private boolean activated;
    private boolean blacklist;
    private boolean incoming;
    private boolean outgoing;
    private boolean sms;
    private boolean allowAnonymousCalls;
    private boolean includesTB;
    private int locationId;
    private LocationBean location;
    private boolean deleted;
    private ArrayList<FilterGroupContact> contacts = new ArrayList<FilterGroupContact>();

    public FilterGroup(String name, String configuration, Long startTime, Long endTime, String schedule, boolean activated, boolean blacklist)
    {
        this(-1, name, configuration, startTime, endTime, schedule, activated, blacklist);
    }

    /**
     * @param id id of a stored group to overwrite, -1 for a new one
     */
    public FilterGroup(int id, String name, String configuration, long startTime, long endTime, String schedule, boolean activated, boolean blacklist)
    {
        this.id = id;
        this.name = name;
        this.configuration = configuration;
        this.startTime = startTime;
        this.endTime = endTime;
        this.schedule = schedule;
        this.activated = activated;
        this.blacklist = blacklist;
    }

    FilterGroup(Parcel parcel)
    {
        this(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readInt() == 1, parcel.readInt() == 1);
        incoming = parcel.readInt() == 1;
        outgoing = parcel.readInt() == 1;
        sms = parcel.readInt() == 1;
        allowAnonymousCalls = parcel.readInt() == 1;
        includesTB = parcel.readInt() == 1;
        locationId = parcel.readInt();
        int count = parcel.readInt();
        for( int i = 0; i < count; i++ )
        {
            contacts.add(new FilterGroupContact(parcel));
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(configuration);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeString(schedule);
        parcel.writeInt(activated ? 1 : 0);
        parcel.writeInt(blacklist ? 1 : 0);
        parcel.writeInt(incoming ? 1 : 0);
        parcel.writeInt(outgoing ? 1 : 0);
        parcel.writeInt(sms ? 1 : 0);
        parcel.writeInt(allowAnonymousCalls ? 1 : 0);
        parcel.writeInt(includesTB ? 1 : 0);
        parcel.writeInt(locationId);
        parcel.writeInt(contacts.size());
        for( FilterGroupContact contact : contacts )
        {
            contact.writeToParcel(parcel);
        }
    }

    // ------------------------------------------------------------------ database

    /**
     * @return every stored group, of all configurations, without their numbers
     */
    public static List<FilterGroup> loadFilterGroups(Context context)
    {
        return query(context, null, null);
    }

    /**
     * @return the stored group with its numbers, or null if there is none with this id
     */
    public static FilterGroup loadFilterGroupById(Context context, int id)
    {
        List<FilterGroup> groups = query(context, "id = ?", new String[] { "" + id });
        if( groups.isEmpty() )
        {
            return null;
        }
        FilterGroup group = groups.get(0);
        group.loadContactsFromDB(context);
        return group;
    }

    static List<FilterGroup> query(Context context, String selection, String[] args)
    {
        List<FilterGroup> groups = new ArrayList<FilterGroup>();
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "FilterGroup.query");
        Cursor cursor = db.query("filtergroup", null, selection, args, null, null, "id");
        while( cursor.moveToNext() )
        {
            FilterGroup group = new FilterGroup(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("configuration")),
                    cursor.getLong(cursor.getColumnIndex("starttime")),
                    cursor.getLong(cursor.getColumnIndex("endtime")),
                    cursor.getString(cursor.getColumnIndex("schedule")),
                    cursor.getInt(cursor.getColumnIndex("activated")) == 1,
                    cursor.getInt(cursor.getColumnIndex("blacklist")) == 1);
            group.incoming = cursor.getInt(cursor.getColumnIndex("incoming")) == 1;
            group.outgoing = cursor.getInt(cursor.getColumnIndex("outgoing")) == 1;
            group.sms = cursor.getInt(cursor.getColumnIndex("sms")) == 1;
            group.allowAnonymousCalls = cursor.getInt(cursor.getColumnIndex("allowanonymous")) == 1;
            group.includesTB = cursor.getInt(cursor.getColumnIndex("includestb")) == 1;
            group.locationId = cursor.getInt(cursor.getColumnIndex("locationid"));
            groups.add(group);
        }
        cursor.close();
        DatabaseHelper.close("FilterGroup.query");
        return groups;
    }

    /**
     * Replaces the numbers of this object by the stored ones.
     */
    public void loadContactsFromDB(Context context)
    {
        ArrayList<FilterGroupContact> stored = new ArrayList<FilterGroupContact>();
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "FilterGroup.loadContactsFromDB");
        Cursor cursor = db.query("filterlist", new String[] { "id", "name", "displaynumber", "phonenumber", "messagetypes", "permissions", "status" },
                "groupid = ?", new String[] { "" + id }, null, null, "id");
        while( cursor.moveToNext() )
        {
            FilterGroupContact contact = new FilterGroupContact(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getInt(4), cursor.getInt(5), cursor.getInt(6));
            contact.setId(cursor.getLong(0));
            stored.add(contact);
        }
        cursor.close();
        DatabaseHelper.close("FilterGroup.loadContactsFromDB");
        contacts = stored;
    }

    /**
     * @return the stored numbers, which also become this object's numbers
     */
    public List<FilterGroupContact> getRefreshedContacts(Context context)
    {
        loadContactsFromDB(context);
        return contacts;
    }

    /**
     * Stores the numbers of this object as the group's only numbers and gives each its row id.
     */
    public void updateContactsInDB(Context context)
    {
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "FilterGroup.updateContactsInDB");
        db.beginTransaction();
        try
        {
            db.delete("filterlist", "groupid = ?", new String[] { "" + id });
            for( FilterGroupContact contact : contacts )
            {
                ContentValues values = new ContentValues();
                values.put("groupid", id);
                values.put("name", contact.getName());
                values.put("displaynumber", contact.getDisplayNumber());
                values.put("phonenumber", contact.getNumber());
                values.put("messagetypes", contact.messageTypes);
                values.put("permissions", contact.permissions);
                values.put("status", contact.status);
                contact.setId(db.insert("filterlist", null, values));
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
        DatabaseHelper.close("FilterGroup.updateContactsInDB");
    }

    /**
     * Stores the group with its numbers; a new group gets its id here and takes over the numbers
     * stored for it while it had none. A deleted group is not stored again.
     */
    public void updateInDB(Context context)
    {
        if( deleted )
        {
            return;
        }
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "FilterGroup.updateInDB");
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("configuration", configuration);
        values.put("starttime", startTime);
        values.put("endtime", endTime);
        values.put("schedule", schedule);
        values.put("activated", activated ? 1 : 0);
        values.put("blacklist", blacklist ? 1 : 0);
        values.put("incoming", incoming ? 1 : 0);
        values.put("outgoing", outgoing ? 1 : 0);
        values.put("sms", sms ? 1 : 0);
        values.put("allowanonymous", allowAnonymousCalls ? 1 : 0);
        values.put("includestb", includesTB ? 1 : 0);
        values.put("locationid", locationId);
        if( id < 0 || db.update("filtergroup", values, "id = ?", new String[] { "" + id }) == 0 )
        {
            if( id >= 0 )
            {
                values.put("id", id);
            }
            db.delete("filterlist", "groupid = -1", null);
            id = (int) db.insert("filtergroup", null, values);
        }
        DatabaseHelper.close("FilterGroup.updateInDB");
        updateContactsInDB(context);
    }

    /**
     * Marks a group whose row was deleted, so that it is not stored again.
     */
    public void setDeleted()
    {
        deleted = true;
    }

    /**
     * @return another active group of the same configuration that covers a direction of this one
     *         on a common day and time with the other list type, or null. A blacklist and a
     *         whitelist for the same calls at the same time contradict each other.
     */
    public FilterGroup isColliding(Context context)
    {
        for( FilterGroup other : query(context, "activated = 1 AND configuration = ? AND id <> ?", new String[] { "" + configuration, "" + id }) )
        {
            boolean sameDirection = (incoming && other.incoming) || (outgoing && other.outgoing) || (sms && other.sms);
            boolean sameTime = startTime < other.endTime && other.startTime < endTime;
            boolean sameDay = false;
            for( int day = 0; day < 7; day++ )
            {
                sameDay |= isScheduled(day) && other.isScheduled(day);
            }
            if( sameDirection && sameTime && sameDay && blacklist != other.blacklist )
            {
                return other;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ state

    /**
     * @return true if the group is switched on and today and now lie in its schedule
     */
    public boolean isActive()
    {
        Calendar now = Calendar.getInstance();
        long time = (now.get(Calendar.HOUR_OF_DAY) * 60L + now.get(Calendar.MINUTE)) * 60000L;
        return activated && isScheduled(MyUtil.getCurrentDay()) && startTime <= time && time < endTime;
    }

    private boolean isScheduled(int day)
    {
        return schedule != null && day < schedule.length() && schedule.charAt(day) == '1';
    }

    public boolean isEveryday()
    {
        return "1111111".equals(schedule);
    }

    public boolean isFullDay()
    {
        return startTime <= 0 && endTime >= DAY;
    }

    public void changeSchedulePosition(int position, boolean checked)
    {
        char[] days = schedule.toCharArray();
        days[position] = checked ? '1' : '0';
        schedule = new String(days);
    }

    public String getStringStartTime()
    {
        return formatTime(startTime);
    }

    public String getStringEndTime()
    {
        return formatTime(endTime);
    }

    private static String formatTime(long time)
    {
        long minutes = time / 60000L;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * @param time a time of day as MyUtil.timeStringToDate gives it ("24:00" is the next
     *            midnight); null keeps the stored time
     */
    public void setFromTime(Date time)
    {
        if( time != null )
        {
            startTime = toTimeOfDay(time);
        }
    }

    public void setTillTime(Date time)
    {
        if( time != null )
        {
            endTime = toTimeOfDay(time);
        }
    }

    private static long toTimeOfDay(Date time)
    {
        return time.getTime() + TimeZone.getDefault().getOffset(time.getTime());
    }

    // ------------------------------------------------------------------ location

    /**
     * @return the group's place, loaded once from the locations table, or null if it has none
     */
    public LocationBean getLocation(Context context)
    {
        if( location == null && locationId != 0 )
        {
            SQLiteDatabase db = DatabaseHelper.getDatabase(context, "FilterGroup.getLocation");
            Cursor cursor = db.query("locations", new String[] { "address", "longitude", "latitude", "radius" }, "id = ?",
                    new String[] { "" + locationId }, null, null, null);
            if( cursor.moveToFirst() )
            {
                location = new LocationBean(locationId, cursor.getString(0), cursor.getDouble(1), cursor.getDouble(2), cursor.getInt(3));
            }
            cursor.close();
            DatabaseHelper.close("FilterGroup.getLocation");
        }
        return location;
    }

    public void setLocation(LocationBean location)
    {
        this.location = location;
    }

    public int getLocationId()
    {
        return locationId;
    }

    public void setLocationId(int locationId)
    {
        this.locationId = locationId;
    }

    // ------------------------------------------------------------------ plain values

    public int getId()
    {
        return id;
    }

    /**
     * @return "configuration/id/name", naming the group in log lines
     */
    public String getIdentifier()
    {
        return configuration + "/" + id + "/" + name;
    }

    public String getConfiguration()
    {
        return configuration;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<FilterGroupContact> getContacts()
    {
        return contacts;
    }

    public void setContacts(ArrayList<FilterGroupContact> contacts)
    {
        this.contacts = contacts;
    }

    public String getSchedule()
    {
        return schedule;
    }

    public void setSchedule(String schedule)
    {
        this.schedule = schedule;
    }

    public boolean getIsActivated()
    {
        return activated;
    }

    public void setActivated(boolean activated)
    {
        this.activated = activated;
    }

    public boolean getIsBlacklist()
    {
        return blacklist;
    }

    public void setIsBlacklist(boolean blacklist)
    {
        this.blacklist = blacklist;
    }

    public boolean getIsIncoming()
    {
        return incoming;
    }

    public void setIsIncoming(boolean incoming)
    {
        this.incoming = incoming;
    }

    public boolean getIsOutgoing()
    {
        return outgoing;
    }

    public void setIsOutgoing(boolean outgoing)
    {
        this.outgoing = outgoing;
    }

    public boolean getIsSms()
    {
        return sms;
    }

    public void setIsSms(boolean sms)
    {
        this.sms = sms;
    }

    /**
     * For a whitelist true lets calls without caller id through; for a blacklist true blocks
     * them (CallFilterProxy stores it so).
     */
    public boolean isAllowAnonymousCalls()
    {
        return allowAnonymousCalls;
    }

    public void setAllowAnonymousCalls(boolean allowAnonymousCalls)
    {
        this.allowAnonymousCalls = allowAnonymousCalls;
    }

    /**
     * @return true if the numbers of the phone book belong to the list too
     */
    public boolean getIncludesTB()
    {
        return includesTB;
    }

    public void setIncludesTB(boolean includesTB)
    {
        this.includesTB = includesTB;
    }
}
