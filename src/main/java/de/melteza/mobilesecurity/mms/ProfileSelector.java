package de.melteza.mobilesecurity.mms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.database.core.Schema;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Ties the feature settings in preferences to the profile tables of reports.db: a row of
 * profiles names one configuration per feature, whose row in the feature's config table holds
 * the settings. apply loads a profile's settings into preferences, storePreferencesInProfile
 * writes them back.
 */
public class ProfileSelector {

    private final Context context;

    public ProfileSelector(final Context context) {
        this.context = context;
    }

    /**
     * Writes the current settings from preferences into the configurations of the current
     * profile, creating a configuration row that does not exist yet. Permissions and values
     * without a preference stay as they are.
     * 
     * @param database reports.db, open for writing
     * @param mask features to store: 1 scan, 2 app lock, 4 anti-theft, 8 anti-phishing, 16 call
     *            filter
     */
    public void storePreferencesInProfile(final SQLiteDatabase database, final int mask) {
        final MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        final Cursor cursor = database.rawQuery("SELECT scanconfig, applockconfig,"
                + " antitheftconfig, antiphishingconfig, callfilterconfig FROM profiles"
                + " WHERE profile = ?", new String[] { preferences.getProfile() });
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            if ((mask & 1) != 0) {
                final ContentValues values = new ContentValues();
                values.put("periodicscan", preferences.isPeriodicScan());
                values.put("scaninterval", preferences.getPeriodicScanIntervalDays());
                values.put("scanoninstall", preferences.isScanAppOnInstall());
                values.put("scanonpower", preferences.scanOnPowerConnected());
                values.put("skiponbatterylow", preferences.skipOnBatteryLow());
                values.put("periodicupdate", preferences.isPeriodicUpdate());
                values.put("updateinterval", "" + preferences.getPeriodicUpdateIntervalDays());
                values.put("updatewifionly", preferences.isPeriodicUpdateWifiOnly());
                store(database, "scanconfig", cursor.getString(0), values);
            }
            if ((mask & 2) != 0) {
                final ContentValues values = new ContentValues();
                values.put("activated", preferences.isAppProtectionActivated());
                values.put("protectedbydefault", preferences.isAppProtectedByDefault());
                values.put("deniedbydefault", preferences.isAppDeniedByDefault());
                values.put("password", preferences.getAppProtectionPassword(context));
                values.put("email", preferences.getAppProtectionEmail());
                values.put("question", preferences.getAppProtectionQuestion());
                values.put("customquestion", preferences.getAppProtectionCustomQuestion());
                values.put("answer", preferences.getAppProtectionAnswer());
                store(database, "applockconfig", cursor.getString(1), values);
            }
            if ((mask & 4) != 0) {
                final ContentValues values = new ContentValues();
                values.put("allowlocate", preferences.getAllowRemoteLocate());
                values.put("allowlock", preferences.getAllowRemoteLock());
                values.put("allowmute", preferences.getAllowRemoteMute());
                values.put("allowring", preferences.getAllowRemoteRing());
                values.put("allowwipe", preferences.getAllowRemoteWipe());
                values.put("allowdevicepassword", preferences.getAllowDevicePasswordSet());
                values.put("locateonsimchange", preferences.locateOnSimChange());
                values.put("lockonsimchange", preferences.lockOnSimChange());
                values.put("smspassword", preferences.getSMSCommandPassword());
                values.put("emailforlocation", preferences.getEmailForLocation());
                values.put("resetsender", preferences.getRemotePasswordResetSender());
                store(database, "antitheftconfig", cursor.getString(2), values);
            }
            if ((mask & 8) != 0) {
                final ContentValues values = new ContentValues();
                values.put("webshield", preferences.isWebshieldActivated());
                values.put("onlywlan", preferences.isWebshieldOnlyWlan());
                store(database, "antiphishingconfig", cursor.getString(3), values);
            }
            if ((mask & 16) != 0) {
                final ContentValues values = new ContentValues();
                values.put("blockincoming", preferences.getBlockIncomingCalls());
                values.put("blockoutgoing", preferences.getBlockOutgoingCalls());
                store(database, "callfilterconfig", cursor.getString(4), values);
            }
        } finally {
            cursor.close();
        }
    }

    public void apply(final String profile) {
        apply(profile, false);
    }

    /**
     * Makes the named profile the current one: its configurations are loaded into preferences.
     * A profile without a row (e.g. Toddler or Teenager the first time) starts as a copy of the
     * current one, with configurations named after it.
     * 
     * @param profile the profiles row, e.g. "Private" or the id of a management server profile
     * @param storeCurrent true: the current settings are stored in the current profile first
     */
    public void apply(final String profile, final boolean storeCurrent) {
        final MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        final SQLiteDatabase database = DatabaseHelper.getDatabase(context, "ProfileSelector.apply");
        try {
            if (storeCurrent) {
                storePreferencesInProfile(database, 31);
            }
            if (!hasRow(database, "profiles", "profile", profile)) {
                copyProfile(database, preferences.getProfile(), profile);
            }
            final Cursor cursor = database.rawQuery("SELECT type, permissions, scanconfig,"
                    + " applockconfig, antitheftconfig, antiphishingconfig, callfilterconfig,"
                    + " privacyconfig FROM profiles WHERE profile = ?", new String[] { profile });
            try {
                if (!cursor.moveToFirst()) {
                    return;
                }
                preferences.setProfile(profile);
                preferences.setProfileType(cursor.getInt(0));
                preferences.setProfilePermissions(cursor.getInt(1));
                loadScan(database, preferences, cursor.getString(2));
                loadApplock(database, preferences, cursor.getString(3));
                loadAntitheft(database, preferences, cursor.getString(4));
                loadAntiphishing(database, preferences, cursor.getString(5));
                loadCallfilter(database, preferences, cursor.getString(6));
                preferences.setPrivacyConfig(cursor.getString(7));
            } finally {
                cursor.close();
            }
        } finally {
            DatabaseHelper.close("ProfileSelector.apply");
        }
    }

    private static boolean hasRow(final SQLiteDatabase database, final String table,
            final String column, final String value) {
        final Cursor cursor = database.rawQuery("SELECT 1 FROM " + table + " WHERE " + column
                + " = ?", new String[] { value });
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** copies the row of profile from and its configurations to a profile named to */
    private static void copyProfile(final SQLiteDatabase database, final String from,
            final String to) {
        final String[] tables = { "scanconfig", "applockconfig", "antitheftconfig",
                "antiphishingconfig", "callfilterconfig" };
        final Cursor cursor = database.rawQuery("SELECT " + joined(tables)
                + " FROM profiles WHERE profile = ?", new String[] { from });
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            for (int i = 0; i < tables.length; i++) {
                if (!hasRow(database, tables[i], "configuration", to)) {
                    final String columns = Schema.getCommaSeparatedColumnNames(tables[i])
                            .replaceFirst("^id, configuration, ", "");
                    database.execSQL("INSERT INTO " + tables[i] + " (configuration, " + columns
                            + ") SELECT ?, " + columns + " FROM " + tables[i]
                            + " WHERE configuration = ?", new Object[] { to, cursor.getString(i) });
                }
            }
        } finally {
            cursor.close();
        }
        database.execSQL("INSERT INTO profiles (profile, type, name, permissions, " + joined(tables)
                + ", privacyconfig) SELECT ?, type, ?, permissions, ?, ?, ?, ?, ?, privacyconfig"
                + " FROM profiles WHERE profile = ?", new Object[] { to, to, to, to, to, to, to, from });
    }

    private static String joined(final String[] names) {
        final StringBuilder result = new StringBuilder();
        for (final String name : names) {
            result.append(result.length() > 0 ? ", " : "").append(name);
        }
        return result.toString();
    }

    private static Cursor configuration(final SQLiteDatabase database, final String table,
            final String columns, final String configuration) {
        final Cursor cursor = database.rawQuery("SELECT permissions, " + columns + " FROM " + table
                + " WHERE configuration = ?", new String[] { configuration });
        if (cursor.moveToFirst()) {
            return cursor;
        }
        cursor.close();
        return null;
    }

    private static void loadScan(final SQLiteDatabase database,
            final MobileSecurityPreferences preferences, final String configuration) {
        final Cursor c = configuration(database, "scanconfig", "periodicscan, scaninterval,"
                + " scanoninstall, scanonpower, skiponbatterylow, periodicupdate, updateinterval,"
                + " updatewifionly", configuration);
        if (c == null) {
            return;
        }
        preferences.setScanConfig(configuration);
        preferences.setScanPermissions(c.getInt(0));
        preferences.setPeriodicScan(c.getInt(1) != 0);
        preferences.setPeriodicScanIntervalDays(c.getInt(2));
        preferences.setScanAppOnInstall(c.getInt(3) != 0);
        preferences.setScanOnPowerConnected(c.getInt(4) != 0);
        preferences.setSkipOnBatteryLow(c.getInt(5) != 0);
        preferences.setPeriodicUpdate(c.getInt(6) != 0);
        preferences.setPeriodicUpdateIntervalDays(c.getInt(7));
        preferences.setPeriodicUpdateWifiOnly(c.getInt(8) != 0);
        c.close();
    }

    private void loadApplock(final SQLiteDatabase database,
            final MobileSecurityPreferences preferences, final String configuration) {
        final Cursor c = configuration(database, "applockconfig", "activated,"
                + " protectedbydefault, deniedbydefault, password, email, question,"
                + " customquestion, answer", configuration);
        if (c == null) {
            return;
        }
        preferences.setApplockConfig(configuration);
        preferences.setApplockPermissions(c.getInt(0));
        preferences.setAppProtectionActivated(c.getInt(1) != 0);
        preferences.setAppProtectedByDefault(c.getInt(2) != 0);
        preferences.setAppDeniedByDefault(c.getInt(3) != 0);
        preferences.setAppProtectionPassword(context, c.getString(4));
        preferences.setAppProtectionEmail(c.getString(5));
        preferences.setAppProtectionQuestion(c.getString(6));
        preferences.setAppProtectionCustomQuestion(c.getString(7));
        preferences.setAppProtectionAnswer(c.getString(8));
        c.close();
    }

    private void loadAntitheft(final SQLiteDatabase database,
            final MobileSecurityPreferences preferences, final String configuration) {
        final Cursor c = configuration(database, "antitheftconfig", "allowlocate, allowlock,"
                + " allowmute, allowring, allowwipe, allowdevicepassword, locateonsimchange,"
                + " lockonsimchange, smspassword, emailforlocation, resetsender", configuration);
        if (c == null) {
            return;
        }
        preferences.setAntitheftConfig(configuration);
        preferences.setAntitheftPermissions(c.getInt(0));
        preferences.setAllowRemoteLocate(c.getInt(1) != 0);
        preferences.setAllowRemoteLock(c.getInt(2) != 0);
        preferences.setAllowRemoteMute(c.getInt(3) != 0);
        preferences.setAllowRemoteRing(c.getInt(4) != 0);
        preferences.setAllowRemoteWipe(c.getInt(5) != 0);
        preferences.setAllowDevicePasswordSet(c.getInt(6) != 0);
        preferences.setLocateOnSimChange(c.getInt(7) != 0);
        preferences.setLockOnSimChange(c.getInt(8) != 0);
        preferences.setSMSCommandPassword(context, c.getString(9));
        preferences.setEmailForLocation(c.getString(10));
        preferences.setRemotePasswordResetSender(c.getString(11));
        c.close();
    }

    private static void loadAntiphishing(final SQLiteDatabase database,
            final MobileSecurityPreferences preferences, final String configuration) {
        final Cursor c = configuration(database, "antiphishingconfig", "webshield, onlywlan",
                configuration);
        if (c == null) {
            return;
        }
        preferences.setAntiphishingConfig(configuration);
        preferences.setAntiphishingPermissions(c.getInt(0));
        preferences.setWebshieldActivated(c.getInt(1) != 0);
        preferences.setWebshieldOnlyWlan(c.getInt(2) != 0);
        c.close();
    }

    private static void loadCallfilter(final SQLiteDatabase database,
            final MobileSecurityPreferences preferences, final String configuration) {
        final Cursor c = configuration(database, "callfilterconfig", "blockincoming,"
                + " blockoutgoing", configuration);
        if (c == null) {
            return;
        }
        preferences.setCallfilterConfig(configuration);
        preferences.setCallfilterPermissions(c.getInt(0));
        preferences.setBlockIncomingCalls(c.getString(1));
        preferences.setBlockOutgoingCalls(c.getString(2));
        c.close();
    }

    private static void store(final SQLiteDatabase database, final String table,
            final String configuration, final ContentValues values) {
        if (database.update(table, values, "configuration = ?",
                new String[] { configuration }) == 0) {
            values.put("configuration", configuration);
            database.insert(table, null, values);
        }
    }

}
