/*
 * Owns the app's single SQLite database "reports.db" at schema version 11. It creates every table
 * listed by Schema, seeds a 'Private' profile and 'Default' configuration rows, and copies their
 * permission values into MobileSecurityPreferences. Opening the database with getWritableDatabase
 * makes Android call onCreate for a new file, or onUpgrade for an older version. onUpgrade runs
 * the stepwise migrateSchema, which may call updatePermissions and migrateCallTables, then extends
 * tables through SqliteMaster. If that throws, or Schema tables are still missing, it drops
 * everything, recreates it and resets preferences to match the seeded rows.
 */
package de.melteza.mobilesecurity.database.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;

/**
 * The constructor is private, so every caller obtains the helper through getInstance.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance and never reset here, so the Context passed on the first call
     * is the one the helper keeps.
     */
    private static DatabaseHelper instance = null;

    /**
     * Writable handle shared by all getDatabase callers; ensureOpenDatabase replaces it when it is
     * null or has been closed.
     */
    private SQLiteDatabase database = null;
    /**
     * Needed by onCreate, updatePermissions, migrateSchema and resetPreferences for string
     * resources and preferences, so it must be set before the first getWritableDatabase call.
     */
    Context context = null;

    /**
     * Each permission value below is written verbatim into the permissions column of its seeded
     * row and into the matching preference. onCreate, updatePermissions, resetPreferences and the
     * version-8 migration all do this, so changing a value here changes every one of those paths.
     */
    private static int profilePermissions = 6639;

    private static int scanPermissions = 15;

    private static int antiphishingPermissions = 1;

    private static int antitheftPermissions = 130975;

    private static int applockPermissions = 1023;

    private static int callfilterPermissions = 63;

    // Skips the leading "id, " of the comma separated column names
    private static int columnNameOffset = "id".length() + 2;

    /**
     * Get an instance of this object and if necessary create a new instance before.
     * 
     * @param context Android context object
     * @return instance of this object
     */
    public static synchronized DatabaseHelper getInstance(final Context context) {
        // The method is synchronized on the class, so concurrent first calls still build only one
        // helper.
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Get a database instance and ensure database is opened (no matter if opened before or not
     * opened yet).
     * 
     * @param context Android context object
     * @param tag Description what doing on database
     * @return Database reference
     */
    public static SQLiteDatabase getDatabase(Context context, String tag) {
        // The tag is used only for logging; every caller receives the same shared handle.
        MyLog.d("Get database instance: " + tag);
        getInstance(context).ensureOpenDatabase(tag);
        return getInstance(context).ensureOpenDatabase(tag);
    }

    private synchronized SQLiteDatabase ensureOpenDatabase(String tag) {
        // getWritableDatabase opens the file and, on first creation or a version change, runs
        // onCreate or onUpgrade before returning.
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
        return database;

    }

    /**
     * Logs that the database operations are completed.
     * 
     * @param tag Description what doing on database
     */
    public static void close(String tag) {
        // Does not close the shared connection; it stays open for later getDatabase calls.
        MyLog.d("Database operations completed: " + tag);
    }

    /**
     * Create DatabaseHelper and get database
     * 
     * @param context Android context object
     */
    private DatabaseHelper(Context context) {
        // migrateSchema compares against version 11. If this number is raised without a matching
        // branch there, every migration step is skipped, and onUpgrade runs only the SqliteMaster
        // extension and the table subset check.
        super(context, "reports.db", null, 11);
        this.context = context;

        // Opening here runs onCreate or onUpgrade at once, and both use context, which is why it
        // is assigned on the line before.
        database = getWritableDatabase();
    }

    /**
     * Creates all database tables and adds initial default profile
     */
    @Override
    public void onCreate(final SQLiteDatabase database) {
        MyLog.d("DatabaseHelper.onCreate: creating database tables");

        // Every table is created first because the seed inserts below write into several of them.
        for (final TableDefinition table : Schema.getTableDefinitions()) {
            database.execSQL(table.getSql(true));
        }

        // The column list comes from Schema with the id column cut off by columnNameOffset, so a
        // list "id, a, b" becomes "a, b". Because id is not supplied, the VALUES are matched
        // purely by position. Each VALUES list must keep the count and order of Schema's columns
        // for its table; this profile row has ten.
        String sql = "INSERT OR REPLACE INTO profiles ("
                + Schema.getCommaSeparatedColumnNames("profiles")
                        .substring(columnNameOffset)
                + ") VALUES ('Private', "
                + Profile.Types.PRIVATE + ", '"
                + context.getResources().getString(R.string.default_profile) + "', "
                + profilePermissions
                + ",'Default','Default','Default','Default','Default','Default');";
        database.compileStatement(sql).executeInsert();

        // Each configuration row is named 'Default', the name that resetPreferences selects and
        // updatePermissions matches.
        sql = "INSERT OR REPLACE INTO scanconfig ("
                + Schema.getCommaSeparatedColumnNames("scanconfig")
                        .substring(columnNameOffset)
                + ") VALUES ('Default', " + scanPermissions
                + ", 1, 7, 2, 1, 0, 0, 1, '1', 1);";
        database.compileStatement(sql).executeInsert();

        sql = "INSERT OR REPLACE INTO applockconfig ("
                + Schema.getCommaSeparatedColumnNames("applockconfig")
                        .substring(columnNameOffset)
                + ") VALUES ('Default', " + applockPermissions
                + ", 0, 0, 0, '', '', '1', '', '');";
        database.compileStatement(sql).executeInsert();

        sql = "INSERT OR REPLACE INTO antitheftconfig ("
                + Schema.getCommaSeparatedColumnNames("antitheftconfig")
                        .substring(columnNameOffset)
                + ") VALUES ('Default', "
                + antitheftPermissions + ", 0, 0, 0, 0, 0, 0, 0, 0, '', '', '');";
        database.compileStatement(sql).executeInsert();

        sql = "INSERT OR REPLACE INTO antiphishingconfig ("
                + Schema.getCommaSeparatedColumnNames("antiphishingconfig")
                        .substring(columnNameOffset)
                + ") VALUES ('Default', "
                + antiphishingPermissions + ", 'reg:.*', 'cat:malware', 1, 0);";
        database.compileStatement(sql).executeInsert();

        sql = "INSERT OR REPLACE INTO callfilterconfig ("
                + Schema.getCommaSeparatedColumnNames("callfilterconfig")
                        .substring(columnNameOffset)
                + ") VALUES ('Default', "
                + callfilterPermissions + ", '', '', 0);";
        database.compileStatement(sql).executeInsert();

        // Writes the seeded permission values into preferences so they agree with the rows just
        // inserted.
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(this.context);
        preferences.setProfilePermissions(profilePermissions);
        preferences.setScanPermissions(scanPermissions);
        preferences.setAntiphishingPermissions(antiphishingPermissions);
        preferences.setAntitheftPermissions(antitheftPermissions);
        preferences.setCallfilterPermissions(callfilterPermissions);
        preferences.setApplockPermissions(applockPermissions);
    }

    /**
     * Overwrites the permissions column of the 'Private' profile and of each 'Default'
     * configuration with the current constants, then copies them into preferences. migrateSchema
     * calls it for databases older than version 10 and older than version 11. In SQLite, LIKE
     * without wildcards acts as a case-insensitive match for ASCII text, so a 'private' row
     * matches too.
     */
    private void updatePermissions(SQLiteDatabase database) {
        String sql = "UPDATE profiles SET permissions=" + profilePermissions
                + " WHERE profile like 'Private';";
        // execute() is used because an UPDATE yields no row id; a table with no matching row is
        // simply left unchanged.
        database.compileStatement(sql).execute();

        sql = "UPDATE scanconfig SET permissions=" + scanPermissions
                + " WHERE configuration like 'Default';";
        database.compileStatement(sql).execute();

        sql = "UPDATE antiphishingconfig SET permissions=" + antiphishingPermissions
                + " WHERE configuration like 'Default';";
        database.compileStatement(sql).execute();

        sql = "UPDATE antitheftconfig SET permissions=" + antitheftPermissions
                + " WHERE configuration like 'Default';";
        database.compileStatement(sql).execute();

        sql = "UPDATE callfilterconfig SET permissions=" + callfilterPermissions
                + " WHERE configuration like 'Default';";
        database.compileStatement(sql).execute();

        sql = "UPDATE applockconfig SET permissions=" + applockPermissions
                + " WHERE configuration like 'Default';";
        database.compileStatement(sql).execute();

        // Preferences are written even when an UPDATE matched no row, so in that case they can
        // differ from the tables.
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(this.context);
        preferences.setProfilePermissions(profilePermissions);
        preferences.setScanPermissions(scanPermissions);
        preferences.setAntiphishingPermissions(antiphishingPermissions);
        preferences.setAntitheftPermissions(antitheftPermissions);
        preferences.setCallfilterPermissions(callfilterPermissions);
        preferences.setApplockPermissions(applockPermissions);
    }

    /**
     * Drops all tables and creates them with most recent version, if upgrade failed or SQLMaster
     * does not contain most recent tables. Otherwise the existing tables are kept.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion,
            final int newVersion) {
        // Android calls this from getWritableDatabase, inside its own transaction, when the stored
        // version is below 11. Exceptions are caught here, so a failed migration is not rolled
        // back; it is repaired by rebuilding the database.
        MyLog.d("DatabaseHelper.onUpgrade: upgrading from " + oldVersion + " to " + newVersion);
        // Set on the failure path so the subset check below does not rebuild a database that was
        // just recreated.
        boolean upgradeFailed = false;
        try {
            migrateSchema(database, oldVersion, newVersion);
            SqliteMaster.extendSchemaAndTables(database);
        } catch (Exception e) {
            MyLog.d("Exception during DB upgrade: " + e);
            // An exception from either step discards all data: every table is dropped and
            // recreated with its seed rows. Preferences are then reset so they point at the seeded
            // 'Default' configurations and the 'Private' profile.
            SqliteMaster.dropAllTables(database);
            onCreate(database);
            resetPreferences();
            upgradeFailed = true;
        }

        final ArrayList<TableDefinition> tableDefinitions = new ArrayList<TableDefinition>(
                Schema.getTableDefinitions());
        // Even after a clean migration the database is rebuilt if its tables do not cover every
        // schema definition. Preferences are reset on this path too.
        if (!upgradeFailed && !SqliteMaster.isTableSubSet(tableDefinitions,
                SqliteMaster.getTables(database))) {
            // Same rebuild as the failure path, used when migration succeeded but at least one
            // Schema table is still absent.
            SqliteMaster.dropAllTables(database);
            onCreate(database);
            resetPreferences();
        }
    }

    /**
     * Resets the preferences to the default configurations after the database was recreated.
     */
    private void resetPreferences() {
        // Brings preferences in line with a freshly seeded database. Configuration names return to
        // 'Default', the profile to 'Private', passwords to empty and the listed flags to false,
        // so no preference keeps naming a dropped row.
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(this.context);
        preferences.setKidsguardInitialized(false);
        preferences.setKidsguardToddlerActive(false);
        preferences.setKidsguardTeenagerActive(false);
        preferences.setKidsguardConfiguring(false);
        preferences.setApplockConfig("Default");
        preferences.setAntiphishingConfig("Default");
        preferences.setAntitheftConfig("Default");
        preferences.setScanConfig("Default");
        preferences.setPrivacyConfig("Default");
        preferences.setCallfilterConfig("Default");
        preferences.setProfile("Private");
        preferences.setAppDeniedByDefault(false);
        preferences.setAppProtectedByDefault(false);
        preferences.setAppProtectionActivated(false);
        preferences.setAppProtectionPassword(this.context, "");
        preferences.setSMSCommandPassword(this.context, "");
        preferences.disableAllAntiTheftCommands();
        preferences.setCallFilterNeedsToMigrate(false);
        preferences.setMMSNotFoundWarningShown(false);
        preferences.resetOverallUsageTime();

        preferences.setProfilePermissions(profilePermissions);
        preferences.setScanPermissions(scanPermissions);
        preferences.setAntiphishingPermissions(antiphishingPermissions);
        preferences.setAntitheftPermissions(antitheftPermissions);
        preferences.setCallfilterPermissions(callfilterPermissions);
        preferences.setApplockPermissions(applockPermissions);

        // A management server update is scheduled after the reset only when MMS is enabled.
        if (preferences.isMMSEnabled()) {
            ManagementServerService.scheduleUpdate(this.context);
        }
    }

    /**
     * Migrate data between different database versions.
     * 
     * @param database Database reference
     * @param oldVersion old version number
     * @param newVersion new version number
     */
    private void migrateSchema(final SQLiteDatabase database, final int oldVersion,
            final int newVersion) {
        // Only an upgrade to exactly version 11 is handled; downgrades and other targets leave the
        // database untouched here. The steps add up: oldVersion 7 runs the blocks for <8, <9, <10
        // and <11 in that order, while oldVersion 9 runs only the <10 and <11 blocks.
        if (oldVersion < newVersion) {
            if (newVersion == 11) {
                if (oldVersion < 6) {
                    // Databases older than version 6 lose these tables and all their rows; the
                    // tables are then recreated empty from Schema.
                    database.execSQL("DROP TABLE IF EXISTS hashlist");
                    database.execSQL("DROP TABLE IF EXISTS blacklist");
                    database.execSQL("DROP TABLE IF EXISTS incomingblacklist");
                    database.execSQL("DROP TABLE IF EXISTS incomingwhitelist");
                    database.execSQL("DROP TABLE IF EXISTS outgoingblacklist");
                    database.execSQL("DROP TABLE IF EXISTS outgoingwhitelist");
                    database.execSQL("DROP TABLE IF EXISTS protectedapps");
                    database.execSQL("DROP TABLE IF EXISTS logblockings");

                    database.execSQL(Schema.getTableDefinition("incomingwhitelist").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("incomingblacklist").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("outgoingwhitelist").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("outgoingblacklist").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("incomingwhitelist").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("incomingblacklist").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("protectedapps").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("logblockings").getSql(
                            true));

                    // Check Columns
                    SqliteMaster.addColumn(database, "reports",
                            "msg_id");
                    SqliteMaster.addColumn(database, "reports",
                            "msg_extra");
                }

                // This block also runs for a database at version 8 or later whose protectedapps
                // table still lacks the configuration column, so a partly migrated database gets
                // the version-8 step again.
                if (oldVersion < 8
                        || !SqliteMaster.hasColumn(database, "protectedapps",
                                "configuration")) {
                    database.execSQL(Schema.getTableDefinition("profiles").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("scanconfig").getSql(true));
                    database.execSQL(Schema.getTableDefinition("applockconfig").getSql(true));
                    database.execSQL(Schema.getTableDefinition("antitheftconfig").getSql(true));
                    database.execSQL(Schema.getTableDefinition("antiphishingconfig").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("callfilterconfig").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("incomingwhitelist").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("incomingblacklist").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("outgoingwhitelist").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("outgoingblacklist").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("eula").getSql(true));

                    database.execSQL(Schema.getTableDefinition("mdmrequests").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("mdmpolicies").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("mdmpolicyreaction_item").getSql(
                            true));
                    database.execSQL(Schema.getTableDefinition("mdmpolicyitems").getSql(
                            true));

                    // Check Columns
                    SqliteMaster.addColumn(database, "reports",
                            "profile");
                    // Adding reports.status may fail without stopping the upgrade. Any other
                    // addColumn failure here propagates to onUpgrade and forces a full rebuild.
                    try {
                        SqliteMaster.addColumn(database, "reports",
                                "status");
                    } catch (Exception e) {
                        // The exception is ignored; the result of this call is unused
                        Math.random();
                    }
                    SqliteMaster.addColumn(database, "protectedapps",
                            "packageurl");
                    SqliteMaster.addColumn(database, "protectedapps",
                            "permissions");
                    SqliteMaster.addColumn(database, "protectedapps",
                            "lockmode");
                    SqliteMaster.addColumn(database, "protectedapps",
                            "installmode");
                    SqliteMaster.addColumn(database, "protectedapps",
                            "status");
                    SqliteMaster.addColumn(database, "protectedapps",
                            "hashcode");

                    // Rebuilding protectedapps and moving the old call tables happens only while
                    // the configuration column is missing, which keeps this step from repeating
                    // once the new layout exists.
                    if (!SqliteMaster.hasColumn(database, "protectedapps",
                            "configuration")) {
                        SqliteMaster.migrateTable(database, "protectedapps",
                                Schema.getTableDefinition("protectedapps"));
                        migrateCallTables(database);
                    }

                    SqliteMaster.addColumn(database, "protectedapps",
                            "timeunlocked");

                    // SQLite returns exactly one row for an aggregate SELECT without GROUP BY.
                    // MAX(id) takes the highest id among existing 'Private' rows, so the new row
                    // carries that id instead of a fresh one.
                    final String sql = "INSERT OR REPLACE INTO  profiles"
                            + " SELECT MAX(id),'Private', "
                            + Profile.Types.PRIVATE + ", '"
                            + context.getResources().getString(R.string.default_profile) + "', "
                            + profilePermissions
                            + ",'Default','Default','Default','Default','Default','Default'"
                            + "    FROM profiles"
                            + " WHERE profile = 'Private';";
                    database.compileStatement(sql).executeInsert();

                    MobileSecurityPreferences preferences = new MobileSecurityPreferences(
                            this.context);
                    preferences.setProfilePermissions(profilePermissions);
                    preferences.setScanPermissions(scanPermissions);
                    preferences.setAntiphishingPermissions(antiphishingPermissions);
                    preferences.setAntitheftPermissions(antitheftPermissions);
                    preferences.setCallfilterPermissions(callfilterPermissions);
                    preferences.setApplockPermissions(applockPermissions);

                    ProfileSelector profileSelector = new ProfileSelector(context);
                    int profileMask = 31;
                    profileSelector.storePreferencesInProfile(database, profileMask);
                }
                if (oldVersion < 9) {
                    SqliteMaster.addColumn(database, "protectedapps",
                            "timeunlocked");
                }

                if (oldVersion < 10) {
                    updatePermissions(database);
                    // The old lockedlocations table is recognised by its _id column and dropped; a
                    // lockedlocations table without that column is kept.
                    if (SqliteMaster.hasColumn(database, "lockedlocations",
                            "_id")) {
                        String sql = "DROP TABLE IF EXISTS lockedlocations;";
                        database.execSQL(sql);
                    }

                    SqliteMaster.migrateTable(database, "reports",
                            Schema.getTableDefinition("reports"));
                    MobileSecurityPreferences preferences = new MobileSecurityPreferences(
                            this.context);
                    // Marks call filter data for a later migration outside this helper;
                    // resetPreferences clears this flag again after a rebuild.
                    preferences.setCallFilterNeedsToMigrate(true);
                }
                if (oldVersion < 11) {
                    // A version-10 database needs only its permission values refreshed to the
                    // current constants.
                    updatePermissions(database);
                }
            }
        }
    }

    /**
     * Migrate old tables to the current version and drop them afterwards.
     * 
     * @param database Database reference
     */
    private void migrateCallTables(final SQLiteDatabase database) {
        // Each legacy call table is copied into its replacement and then dropped. isTableCreated
        // skips databases that never had the table, and a repeated call finds nothing left to
        // move.
        if (SqliteMaster.isTableCreated(database, "callwhitelist")) {
            // Columns are mapped by position. Ids are kept, profile becomes configuration, and the
            // old permissions value moves to messagetypes. permissions receives the fixed value 15
            // and status is set to 0.
            String sql = "INSERT INTO incomingwhitelist"
                    + " (id, configuration, name, displaynumber, phonenumber, messagetypes, permissions, timepattern, starttime, endtime, status)"
                    + " SELECT id, profile, name, displaynumber, phonenumber,"
                    + "         permissions, 15"
                    + ", timepattern, starttime, endtime, 0"
                    + "   FROM callwhitelist;";
            database.execSQL(sql);
            sql = "DROP TABLE callwhitelist;";
            database.execSQL(sql);
        }
        if (SqliteMaster.isTableCreated(database, "callblacklist")) {
            // Same mapping for the blacklist: denials becomes messagetypes, permissions receives
            // 15, status is set to 0, and replytext is carried over.
            String sql = "INSERT INTO incomingblacklist"
                    + " (id, configuration, name, displaynumber, phonenumber, messagetypes, permissions, timepattern, starttime, endtime, status, replytext)"
                    + " SELECT id, profile, name, displaynumber, phonenumber,"
                    + "         denials, 15"
                    + ", timepattern, starttime, endtime, 0, replytext"
                    + "   FROM callblacklist;";
            database.execSQL(sql);
            sql = "DROP TABLE callblacklist;";
            database.execSQL(sql);
        }

        // The old logblockings layout is recognised by its profile column. The table is renamed to
        // temp_data, recreated from Schema and refilled from the renamed copy.
        if (SqliteMaster.hasColumn(database, "logblockings",
                "profile")) {
            String sql = "ALTER TABLE logblockings"
                    + " RENAME TO temp_data;";
            database.execSQL(sql);

            sql = Schema.getTableDefinition("logblockings").getSql(
                    true);
            database.execSQL(sql);

            // messagetype is derived from smstext: NULL or '' becomes '' through COALESCE and
            // gives 2, while text such as 'hello' gives 1. direction is always written as 1, and
            // profile moves to configuration.
            sql = "INSERT INTO logblockings"
                    + " (id, configuration, name, phonenumber, messagetype, direction, timestamp, smstext)"
                    + " SELECT id, profile, name, phonenumber, "
                    + "CASE COALESCE(smstext,'')"
                    + "         WHEN '' THEN 2"
                    + " ELSE 1"
                    + " END, 1"
                    + ", timestamp, smstext"
                    + "   FROM temp_data;";
            database.execSQL(sql);

            // The temporary copy is dropped only after the insert has succeeded; a failing insert
            // throws before this line, and onUpgrade then rebuilds the whole database.
            sql = "DROP TABLE temp_data;";
            database.execSQL(sql);
        }
    }
}
