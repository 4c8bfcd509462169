package de.melteza.mobilesecurity.database.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import org.junit.Before;

import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * reports.db as DatabaseHelper creates it and as it upgrades older databases to version 11.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperUpgradeTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // DatabaseHelper keeps one instance per process; each test builds its old database first
        final Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context.deleteDatabase("reports.db");
    }

    @Test
    public void newDatabaseHasEveryTableAndTheDefaultProfile() {
        final SQLiteDatabase db = DatabaseHelper.getDatabase(context, "test");

        for (final TableDefinition table : Schema.getTableDefinitions()) {
            assertTrue(table.getName(), SqliteMaster.isTableCreated(db, table.getName()));
        }
        assertEquals("0|Private|Default|Default",
                row(db, "SELECT type, name, scanconfig, callfilterconfig FROM profiles"
                        + " WHERE profile = 'Private'"));
        assertDefaultPermissions(db);
        assertEquals(15, new MobileSecurityPreferences(context).getScanPermissions());
    }

    @Test
    public void upgradeFromVersion7KeepsTheDataAndMovesTheOldCallLists() {
        // Before version 8 the settings lived in preferences only
        new MobileSecurityPreferences(context).setAppProtectionActivated(true);
        final SQLiteDatabase old = oldDatabase();
        old.execSQL("CREATE TABLE reports (id INTEGER PRIMARY KEY, date TEXT, msg_id INTEGER,"
                + " msg_extra TEXT)");
        old.execSQL("INSERT INTO reports VALUES (1, '2015-03-01 10:00:00', 3, 'clean')");
        old.execSQL("CREATE TABLE protectedapps (id INTEGER PRIMARY KEY, name TEXT,"
                + " identifier TEXT, lockmode INTEGER)");
        old.execSQL("INSERT INTO protectedapps VALUES (1, 'Mail', 'com.example.mail', 2)");
        old.execSQL("CREATE TABLE callwhitelist (id INTEGER PRIMARY KEY, profile TEXT, name TEXT,"
                + " displaynumber TEXT, phonenumber TEXT, permissions INTEGER, timepattern TEXT,"
                + " starttime INTEGER, endtime INTEGER)");
        old.execSQL("INSERT INTO callwhitelist VALUES (4, 'Default', 'Ann', '0171 1', '01711',"
                + " 3, '1111111', 0, 0)");
        old.execSQL("CREATE TABLE callblacklist (id INTEGER PRIMARY KEY, profile TEXT, name TEXT,"
                + " displaynumber TEXT, phonenumber TEXT, denials INTEGER, timepattern TEXT,"
                + " starttime INTEGER, endtime INTEGER, replytext TEXT)");
        old.execSQL("INSERT INTO callblacklist VALUES (5, 'Default', 'Bob', '0172', '0172', 1,"
                + " '1111111', 0, 0, 'busy')");
        old.execSQL("CREATE TABLE logblockings (id INTEGER PRIMARY KEY, profile TEXT, name TEXT,"
                + " phonenumber TEXT, timestamp TEXT, smstext TEXT)");
        old.execSQL("INSERT INTO logblockings VALUES (1, 'Default', 'Bob', '0172', '100', '')");
        old.execSQL("INSERT INTO logblockings VALUES (2, 'Default', 'Bob', '0172', '200', 'hi')");
        // Version 6 created the new call lists already, so version 8 meets them again
        for (final String list : new String[] { "incomingwhitelist", "incomingblacklist",
                "outgoingwhitelist", "outgoingblacklist" }) {
            old.execSQL(Schema.getTableDefinition(list).getSql(false));
        }
        old.setVersion(7);
        old.close();

        final SQLiteDatabase db = DatabaseHelper.getDatabase(context, "test");

        assertEquals("3|clean|0", row(db, "SELECT msg_id, msg_extra, status FROM reports"));
        assertEquals("com.example.mail|2|-1", row(db, "SELECT identifier, lockmode, timeunlocked"
                + " FROM protectedapps WHERE configuration = 'Default'"));
        assertEquals("Ann|3|15|0", row(db, "SELECT name, messagetypes, permissions, status"
                + " FROM incomingwhitelist WHERE configuration = 'Default'"));
        assertEquals("Bob|1|busy", row(db, "SELECT name, messagetypes, replytext"
                + " FROM incomingblacklist WHERE configuration = 'Default'"));
        assertEquals("1|1;2|1", rows(db, "SELECT messagetype, direction FROM logblockings"
                + " WHERE configuration = 'Default' ORDER BY timestamp DESC"));
        assertFalse(SqliteMaster.isTableCreated(db, "callwhitelist"));
        assertFalse(SqliteMaster.isTableCreated(db, "callblacklist"));
        assertEquals("0|Default", row(db, "SELECT type, applockconfig FROM profiles"
                + " WHERE profile = 'Private'"));
        assertDefaultPermissions(db);
        assertEquals("1", row(db, "SELECT activated FROM applockconfig"
                + " WHERE configuration = 'Default'"));
        assertEquals("reg:.*|cat:malware", row(db, "SELECT urlfilter, categoryfilter"
                + " FROM antiphishingconfig WHERE configuration = 'Default'"));
        for (final TableDefinition table : Schema.getTableDefinitions()) {
            assertTrue(table.getName(), SqliteMaster.isTableCreated(db, table.getName()));
        }
    }

    @Test
    public void upgradeFromVersion9ReplacesTheOldLockedLocations() {
        final SQLiteDatabase old = oldDatabase();
        for (final TableDefinition table : Schema.getTableDefinitions()) {
            if (!"lockedlocations".equals(table.getName())) {
                old.execSQL(table.getSql(false));
            }
        }
        old.execSQL("INSERT INTO reports (msg_id, msg_extra) VALUES (21, 'sim')");
        old.execSQL("CREATE TABLE lockedlocations (_id INTEGER PRIMARY KEY, name TEXT)");
        old.execSQL("INSERT INTO lockedlocations VALUES (1, 'School')");
        old.setVersion(9);
        old.close();

        final SQLiteDatabase db = DatabaseHelper.getDatabase(context, "test");

        assertEquals("21|sim", row(db, "SELECT msg_id, msg_extra FROM reports"));
        assertTrue(SqliteMaster.hasColumn(db, "lockedlocations", "id"));
        assertFalse(SqliteMaster.hasColumn(db, "lockedlocations", "_id"));
        assertEquals("", rows(db, "SELECT name FROM lockedlocations"));
        assertTrue(new MobileSecurityPreferences(context).getCallFilterNeedsToMigrate());
    }

    @Test
    public void failedUpgradeStartsAgainFromTheDefaults() {
        final MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        preferences.setProfile("Corporate");
        preferences.setAppProtectionActivated(true);
        // Version 5 without a reports table: the step that adds msg_id fails
        final SQLiteDatabase old = oldDatabase();
        old.execSQL("CREATE TABLE callwhitelist (id INTEGER PRIMARY KEY, profile TEXT)");
        old.setVersion(5);
        old.close();

        final SQLiteDatabase db = DatabaseHelper.getDatabase(context, "test");

        assertFalse(SqliteMaster.isTableCreated(db, "callwhitelist"));
        assertEquals("Private", row(db, "SELECT profile FROM profiles"));
        assertDefaultPermissions(db);
        assertEquals("Private", preferences.getProfile());
        assertFalse(preferences.isAppProtectionActivated());
    }

    private SQLiteDatabase oldDatabase() {
        return SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("reports.db"), null);
    }

    /**
     * The 'Default' row of every config table carries DatabaseHelper's default permissions.
     */
    private static void assertDefaultPermissions(final SQLiteDatabase db) {
        assertEquals("15;1023;130975;1;63", rows(db,
                "SELECT permissions FROM scanconfig WHERE configuration = 'Default'"
                        + " UNION ALL SELECT permissions FROM applockconfig WHERE configuration = 'Default'"
                        + " UNION ALL SELECT permissions FROM antitheftconfig WHERE configuration = 'Default'"
                        + " UNION ALL SELECT permissions FROM antiphishingconfig WHERE configuration = 'Default'"
                        + " UNION ALL SELECT permissions FROM callfilterconfig WHERE configuration = 'Default'"));
    }

    private static String row(final SQLiteDatabase db, final String sql) {
        final String rows = rows(db, sql);
        assertFalse(sql, rows.isEmpty() || rows.contains(";"));
        return rows;
    }

    /**
     * @return the rows as "a|b;c|d"
     */
    private static String rows(final SQLiteDatabase db, final String sql) {
        final StringBuilder result = new StringBuilder();
        final Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            if (result.length() > 0) {
                result.append(';');
            }
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                result.append(i > 0 ? "|" : "").append(cursor.getString(i));
            }
        }
        cursor.close();
        return result.toString();
    }
}
