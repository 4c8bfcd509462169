package de.melteza.mobilesecurity.activities.callfilter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import de.melteza.mobilesecurity.activities.filter.FilterGroup;
import de.melteza.mobilesecurity.activities.filter.FilterGroupContact;
import de.melteza.mobilesecurity.activities.filter.LocationBean;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The call and SMS filter: decides from the filter groups of the current call filter
 * configuration whether a call or SMS is blocked. A number is blocked when an active blacklist
 * holds it, or when an active whitelist exists for its direction and none holds it. Numbers may
 * carry wildcards: '.' stands for one digit, '*' for any digits.
 */
public class BlockConfiguration
{
    /**
     * Directions, as stored in logblockings.direction.
     */
    public static final int DIRECTION_IN = 1;
    public static final int DIRECTION_OUT = 2;

    /**
     * Message types, bits of filterlist.messagetypes.
     */
    private static final int TYPE_CALL = 1;
    private static final int TYPE_SMS = 2;

    /**
     * The old call list tables; the incoming ones also held the SMS filter.
     */
    private static final String[] OLD_LISTS = { "incomingblacklist", "incomingwhitelist", "outgoingblacklist", "outgoingwhitelist" };

    /**
     * Moves the entries of the old call list tables into filter groups when an upgrade asked for
     * it (MobileSecurityPreferences.getCallFilterNeedsToMigrate): one group per old list and
     * configuration, switched on, all day, every day.
     *
     * @param configuration configuration to migrate, null for all
     * @param database database to use, null for the app's
     */
    public static void loadLists(Context context, String configuration, SQLiteDatabase database)
    {
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        if( !preferences.getCallFilterNeedsToMigrate() )
        {
            return;
        }
        SQLiteDatabase db = database != null ? database : DatabaseHelper.getDatabase(context, "BlockConfiguration.loadLists");
        for( String table : OLD_LISTS )
        {
            Cursor cursor = db.query(table, new String[] { "configuration", "name", "displaynumber", "phonenumber", "messagetypes", "permissions", "status" },
                    configuration == null ? null : "configuration = ?", configuration == null ? null : new String[] { configuration },
                    null, null, "configuration, id");
            FilterGroup group = null;
            ArrayList<FilterGroupContact> contacts = null;
            while( cursor.moveToNext() )
            {
                String config = cursor.getString(0);
                if( group == null || !TextUtils.equals(config, group.getConfiguration()) )
                {
                    store(context, group, contacts);
                    group = new FilterGroup(table, config, 0L, FilterGroup.DAY, "1111111", true, table.endsWith("blacklist"));
                    group.setIsIncoming(table.startsWith("incoming"));
                    group.setIsOutgoing(table.startsWith("outgoing"));
                    group.setIsSms(table.startsWith("incoming"));
                    contacts = new ArrayList<FilterGroupContact>();
                }
                contacts.add(new FilterGroupContact(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getInt(4) == 0 ? TYPE_CALL | TYPE_SMS : cursor.getInt(4), cursor.getInt(5), cursor.getInt(6)));
            }
            cursor.close();
            store(context, group, contacts);
            db.delete(table, configuration == null ? null : "configuration = ?", configuration == null ? null : new String[] { configuration });
        }
        if( configuration == null )
        {
            preferences.setCallFilterNeedsToMigrate(false);
        }
        DatabaseHelper.close("BlockConfiguration.loadLists");
    }

    private static void store(Context context, FilterGroup group, ArrayList<FilterGroupContact> contacts)
    {
        if( group != null )
        {
            group.setContacts(contacts);
            group.updateInDB(context);
            MyLog.d("Migrated call list " + group.getIdentifier());
        }
    }

    /**
     * @param number the caller's or receiver's number; empty or null for a call without caller
     *            id
     * @param type 1 call, 2 SMS
     * @param direction DIRECTION_IN or DIRECTION_OUT
     * @return true if the call or SMS is to be blocked
     */
    public static boolean shallBlock(Context context, String number, int type, int direction)
    {
        String configuration = new MobileSecurityPreferences(context).getCallfilterConfig();
        boolean whitelisted = false;
        boolean whitelistActive = false;
        for( FilterGroup group : FilterGroup.loadFilterGroups(context) )
        {
            boolean covers = type == TYPE_SMS ? group.getIsSms() && direction == DIRECTION_IN
                    : direction == DIRECTION_IN ? group.getIsIncoming() : group.getIsOutgoing();
            if( !covers || !configuration.equals(group.getConfiguration()) || !group.isActive() || !isNearby(context, group) )
            {
                continue;
            }
            boolean listed = isListed(context, group, number, type);
            if( group.getIsBlacklist() && listed )
            {
                MyLog.d("Blocked by " + group.getIdentifier());
                return true;
            }
            if( !group.getIsBlacklist() )
            {
                whitelistActive = true;
                whitelisted |= listed;
            }
        }
        return whitelistActive && !whitelisted;
    }

    private static boolean isListed(Context context, FilterGroup group, String number, int type)
    {
        String normalized = MyUtil.normalizePhoneNumber(number, false);
        if( normalized.length() == 0 )
        {
            return group.isAllowAnonymousCalls();
        }
        for( FilterGroupContact contact : group.getRefreshedContacts(context) )
        {
            if( (contact.getNumber() != null) && matches(contact.getNumber(), normalized) && (contact.getMessageTypes() & type) != 0 )
            {
                return true;
            }
        }
        return group.getIncludesTB() && getContactName(context, normalized) != null;
    }

    private static boolean matches(String entry, String number)
    {
        String pattern = MyUtil.normalizePhoneNumber(entry, true);
        if( pattern.indexOf('.') < 0 && pattern.indexOf('*') < 0 )
        {
            return pattern.equals(number) || PhoneNumberUtils.compare(pattern, number);
        }
        StringBuilder regex = new StringBuilder();
        for( char c : pattern.toCharArray() )
        {
            regex.append(c == '.' ? "[0-9]" : c == '*' ? "[0-9]*" : c == '+' ? "\\+" : String.valueOf(c));
        }
        return number.matches(regex.toString());
    }

    /**
     * A group with a place applies only within its radius of the last known position.
     */
    private static boolean isNearby(Context context, FilterGroup group)
    {
        LocationBean place = group.getLocation(context);
        if( place == null )
        {
            return true;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try
        {
            for( String provider : manager.getProviders(true) )
            {
                Location fix = manager.getLastKnownLocation(provider);
                if( fix != null && (last == null || fix.getTime() > last.getTime()) )
                {
                    last = fix;
                }
            }
        }
        catch( SecurityException e )
        {
            MyLog.d("No location: " + e.getMessage());
        }
        if( last == null )
        {
            return false;
        }
        float[] distance = new float[1];
        Location.distanceBetween(last.getLatitude(), last.getLongitude(), place.getmLatitude(), place.getmLongitude(), distance);
        return distance[0] <= place.getmRadius() * 1000f;
    }

    /**
     * @return the name of the phone book contact with this number, or BlockingItem.UNKNOWN_NAME
     */
    public static String getNameByPhoneNumber(Context context, String number)
    {
        String name = TextUtils.isEmpty(number) ? null : getContactName(context, number);
        return name == null ? BlockingItem.UNKNOWN_NAME : name;
    }

    private static String getContactName(Context context, String number)
    {
        String name = null;
        try
        {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor cursor = context.getContentResolver().query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
            if( cursor != null )
            {
                if( cursor.moveToFirst() )
                {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
        }
        catch( RuntimeException e )
        {
            MyLog.d("Phone book not readable: " + e.getMessage());
        }
        return name;
    }
}
