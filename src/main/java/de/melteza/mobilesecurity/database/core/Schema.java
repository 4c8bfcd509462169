package de.melteza.mobilesecurity.database.core;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Current layout of reports.db (version 11). DatabaseHelper creates every table from here and
 * SqliteMaster adds missing tables and columns to an upgraded database, so a column added here
 * reaches old databases through their next upgrade.
 * 
 * The config tables hold one row per named configuration; a row of profiles names the
 * configuration used for each feature. The values of the config rows follow the order of the
 * inserts in DatabaseHelper.onCreate; values that ProfileSelector does not take from preferences
 * default to the same values, so a row it adds matches a new one.
 */
public final class Schema {

    private static final Map<String, TableDefinition> tables = new LinkedHashMap<String, TableDefinition>();

    static {
        // Security hub log (Reports, CommonReportPutRequest); date in the form MyDate reads
        add(new TableDefinition("reports", "id INTEGER PRIMARY KEY", "date TEXT",
                "msg_id INTEGER", "msg_extra TEXT", "profile TEXT", "status INTEGER DEFAULT 0"));

        add(new TableDefinition("profiles", "id INTEGER PRIMARY KEY", "profile TEXT",
                "type INTEGER", "name TEXT", "permissions INTEGER", "scanconfig TEXT",
                "applockconfig TEXT", "antitheftconfig TEXT", "antiphishingconfig TEXT",
                "callfilterconfig TEXT", "privacyconfig TEXT"));

        add(new TableDefinition("scanconfig", "id INTEGER PRIMARY KEY", "configuration TEXT",
                "permissions INTEGER", "periodicscan INTEGER", "scaninterval INTEGER",
                "scantype INTEGER DEFAULT 2", "scanoninstall INTEGER", "scanonpower INTEGER",
                "skiponbatterylow INTEGER", "periodicupdate INTEGER", "updateinterval TEXT",
                "updatewifionly INTEGER"));

        add(new TableDefinition("applockconfig", "id INTEGER PRIMARY KEY", "configuration TEXT",
                "permissions INTEGER", "activated INTEGER", "protectedbydefault INTEGER",
                "deniedbydefault INTEGER", "password TEXT", "email TEXT", "question TEXT",
                "customquestion TEXT", "answer TEXT"));

        add(new TableDefinition("antitheftconfig", "id INTEGER PRIMARY KEY",
                "configuration TEXT", "permissions INTEGER", "allowlocate INTEGER",
                "allowlock INTEGER", "allowmute INTEGER", "allowring INTEGER", "allowwipe INTEGER",
                "allowdevicepassword INTEGER", "locateonsimchange INTEGER",
                "lockonsimchange INTEGER", "smspassword TEXT", "emailforlocation TEXT",
                "resetsender TEXT"));

        add(new TableDefinition("antiphishingconfig", "id INTEGER PRIMARY KEY",
                "configuration TEXT", "permissions INTEGER",
                "urlfilter TEXT DEFAULT 'reg:.*'", "categoryfilter TEXT DEFAULT 'cat:malware'",
                "webshield INTEGER", "onlywlan INTEGER"));

        add(new TableDefinition("callfilterconfig", "id INTEGER PRIMARY KEY",
                "configuration TEXT", "permissions INTEGER", "blockincoming TEXT",
                "blockoutgoing TEXT", "allowanonymous INTEGER DEFAULT 0"));

        // Call filter lists; the columns are those DatabaseHelper.migrateCallTables fills.
        add(new TableDefinition("incomingwhitelist", callListColumns(false)));
        add(new TableDefinition("incomingblacklist", callListColumns(true)));
        add(new TableDefinition("outgoingwhitelist", callListColumns(false)));
        add(new TableDefinition("outgoingblacklist", callListColumns(true)));

        // Blocked calls and messages (BlockingsFragment, OutgoingCallReceiver). timestamp holds
        // milliseconds as text.
        add(new TableDefinition("logblockings", "id INTEGER PRIMARY KEY", "configuration TEXT",
                "name TEXT", "phonenumber TEXT", "messagetype INTEGER", "direction INTEGER",
                "timestamp TEXT", "smstext TEXT"));

        // App lock (applock loaders, WatcherService). Rows copied from a table older than
        // configurations belong to 'Default'; timeunlocked -1 is "no time slice".
        add(new TableDefinition("protectedapps", "id INTEGER PRIMARY KEY",
                "configuration TEXT DEFAULT 'Default'", "name TEXT", "identifier TEXT",
                "packageurl TEXT", "permissions INTEGER", "lockmode INTEGER DEFAULT 0",
                "installmode INTEGER", "status INTEGER DEFAULT 0", "hashcode INTEGER",
                "timeunlocked INTEGER DEFAULT -1"));

        // EULA texts sent by the management server (RemoteManagementServer.updateEula)
        add(new TableDefinition("eula", "id INTEGER PRIMARY KEY", "text TEXT"));

        // Requests queued for the management server (UnblockAppRequest); status 0 pending,
        // 4 being sent, 1 sent.
        add(new TableDefinition("mdmrequests", "id INTEGER PRIMARY KEY", "type INTEGER",
                "profile TEXT", "identifier TEXT", "action INTEGER", "status INTEGER DEFAULT 0",
                "queued TEXT DEFAULT CURRENT_TIMESTAMP", "sent TEXT"));

        // Device policies of the management server (mdm.DevicePolicy and its items)
        add(new TableDefinition("mdmpolicies", "id INTEGER PRIMARY KEY", "policyid INTEGER",
                "profileid INTEGER"));
        add(new TableDefinition("mdmpolicyreaction_item", "id INTEGER PRIMARY KEY",
                "policyid INTEGER", "profileid INTEGER", "wlanssid TEXT"));
        add(new TableDefinition("mdmpolicyitems", "id INTEGER PRIMARY KEY", "policyid INTEGER",
                "rootallowed INTEGER"));

        // Usage control (UsageRestrictionListFragment, WatcherService). Times in milliseconds of
        // the day, schedule as seven 0/1 characters.
        add(new TableDefinition("lockedlocations", "id INTEGER PRIMARY KEY", "name TEXT",
                "schedule TEXT", "starttime INTEGER", "endtime INTEGER", "activated INTEGER",
                "profile TEXT", "locationid INTEGER DEFAULT 0"));

        // Panic button profiles and their actions (PanicProfilesDB). widgetid 0 is a profile
        // without a home-screen widget; type is PanicAction.TYPE_*.
        add(new TableDefinition("panicprofiles", "id INTEGER PRIMARY KEY", "title TEXT",
                "color INTEGER", "widgetid INTEGER"));
        add(new TableDefinition("panicactions", "id INTEGER PRIMARY KEY", "profileid INTEGER",
                "title TEXT", "type INTEGER", "content TEXT", "contact TEXT", "header TEXT"));

        // Contact filter groups and their numbers (FilterListFragment, ContactSelectionFragment)
        add(new TableDefinition("filtergroup", "id INTEGER PRIMARY KEY", "name TEXT",
                "configuration TEXT", "starttime INTEGER", "endtime INTEGER", "schedule TEXT",
                "activated INTEGER", "blacklist INTEGER", "incoming INTEGER", "outgoing INTEGER",
                "sms INTEGER", "allowanonymous INTEGER", "includestb INTEGER",
                "locationid INTEGER DEFAULT 0"));
        add(new TableDefinition("filterlist", "id INTEGER PRIMARY KEY", "groupid INTEGER",
                "name TEXT", "displaynumber TEXT", "phonenumber TEXT", "messagetypes INTEGER",
                "permissions INTEGER", "status INTEGER DEFAULT 0"));
        // Places of filter groups and locked locations (LocationBean); radius in kilometres
        add(new TableDefinition("locations", "id INTEGER PRIMARY KEY", "address TEXT",
                "latitude REAL", "longitude REAL", "radius INTEGER"));

        // Privacy (PrivacyContentProvider, PrivacyDB). Hidden contacts and numbers per profile
        // (0 = private); a contact removed from the phone book is kept in storedcontacts
        // (numbers one a line) until it is shown again. sms and calls hold the hidden messages and
        // calls of each profile; sms type 1 received, 2 sent. mms_contact holds the contacts of
        // the management server.
        add(new TableDefinition("hiddencontacts", "id INTEGER PRIMARY KEY",
                "profile_id INTEGER DEFAULT 0", "contact_id INTEGER", "lookup_key TEXT",
                "number TEXT", "remove_from_store INTEGER DEFAULT 0",
                "suppress_communcation INTEGER DEFAULT 1"));
        add(new TableDefinition("hiddennumbers", "id INTEGER PRIMARY KEY",
                "profile_id INTEGER DEFAULT 0", "number TEXT",
                "suppress_communcation INTEGER DEFAULT 1"));
        add(new TableDefinition("storedcontacts", "id INTEGER PRIMARY KEY", "contact_id INTEGER",
                "lookup_key TEXT", "display_name TEXT", "photo BLOB", "numbers TEXT"));
        add(new TableDefinition("sms", "id INTEGER PRIMARY KEY", "profile_id INTEGER DEFAULT 0",
                "address TEXT", "date INTEGER", "read INTEGER DEFAULT 0", "type INTEGER",
                "body TEXT"));
        add(new TableDefinition("calls", "id INTEGER PRIMARY KEY", "profile_id INTEGER DEFAULT 0",
                "number TEXT", "date INTEGER", "duration INTEGER", "type INTEGER",
                "is_read INTEGER DEFAULT 0"));
        add(new TableDefinition("mms_contact", "id INTEGER PRIMARY KEY", "source_id INTEGER",
                "profile_id INTEGER", "first_name TEXT", "last_name TEXT", "middle_name TEXT",
                "name_prefix TEXT", "visibility INTEGER"));
    }

    private Schema() {
    }

    private static String[] callListColumns(final boolean blacklist) {
        final String[] columns = { "id INTEGER PRIMARY KEY", "configuration TEXT", "name TEXT",
                "displaynumber TEXT", "phonenumber TEXT", "messagetypes INTEGER",
                "permissions INTEGER", "timepattern TEXT", "starttime INTEGER", "endtime INTEGER",
                "status INTEGER DEFAULT 0", "replytext TEXT" };
        final String[] result = new String[blacklist ? columns.length : columns.length - 1];
        System.arraycopy(columns, 0, result, 0, result.length);
        return result;
    }

    private static void add(final TableDefinition table) {
        tables.put(table.getName(), table);
    }

    /**
     * @return every table of the current schema
     */
    public static Collection<TableDefinition> getTableDefinitions() {
        return Collections.unmodifiableCollection(tables.values());
    }

    /**
     * @param table table name
     * @return definition of the table, or null if the schema has no such table
     */
    public static TableDefinition getTableDefinition(final String table) {
        return tables.get(table);
    }

    /**
     * @param table table name
     * @return column names in table order, e.g. "id, configuration, permissions"
     */
    public static String getCommaSeparatedColumnNames(final String table) {
        final StringBuilder names = new StringBuilder();
        for (final String column : tables.get(table).getColumnNames()) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(column);
        }
        return names.toString();
    }
}
