package de.melteza.mobilesecurity.mms;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Ties the feature settings in preferences to the profile tables of reports.db: a row of
 * profiles names one configuration per feature, whose row in the feature's config table holds
 * the settings.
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

    /**
     * Makes profile the current profile and announces the change with the broadcast
     * "PROFILE_CHANGED".
     * 
     * @see #apply(String, boolean)
     */
    public void apply(final String profile) {
        apply(profile, false);
    }

    /**
     * Makes profile the current profile. When it is not the current one already, the current
     * settings are first stored into the configurations of the current profile, so switching back
     * restores them. Then the profile's permissions and configuration names, and the settings of
     * its configurations, replace those in preferences. A profile
     * without a row changes nothing.
     * 
     * @param silent true sends no "PROFILE_CHANGED" broadcast
     */
    public void apply(final String profile, final boolean silent) {
        final MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        final SQLiteDatabase database = DatabaseHelper.getDatabase(context, "ProfileSelector.apply");
        try {
            final Cursor cursor = database.rawQuery("SELECT permissions, scanconfig, applockconfig,"
                    + " antitheftconfig, antiphishingconfig, callfilterconfig, privacyconfig, type"
                    + " FROM profiles WHERE profile = ?", new String[] { profile });
            try {
                if (!cursor.moveToFirst()) {
                    return;
                }
                if (!profile.equals(preferences.getProfile())) {
                    storePreferencesInProfile(database, 31);
                }
                preferences.setProfile(profile);
                preferences.setProfileType(cursor.getInt(7));
                preferences.setProfilePermissions(cursor.getInt(0));
                preferences.setScanConfig(cursor.getString(1));
                preferences.setApplockConfig(cursor.getString(2));
                preferences.setAntitheftConfig(cursor.getString(3));
                preferences.setAntiphishingConfig(cursor.getString(4));
                preferences.setCallfilterConfig(cursor.getString(5));
                preferences.setPrivacyConfig(cursor.getString(6));
                load(preferences, database, "scanconfig", cursor.getString(1));
                load(preferences, database, "applockconfig", cursor.getString(2));
                load(preferences, database, "antitheftconfig", cursor.getString(3));
                load(preferences, database, "antiphishingconfig", cursor.getString(4));
                load(preferences, database, "callfilterconfig", cursor.getString(5));
            } finally {
                cursor.close();
            }
        } finally {
            DatabaseHelper.close("ProfileSelector.apply");
        }
        if (!silent) {
            context.sendBroadcast(new Intent("PROFILE_CHANGED"));
        }
    }

    /**
     * Copies the row of configuration in table into preferences; the reverse of
     * storePreferencesInProfile.
     */
    private void load(final MobileSecurityPreferences preferences, final SQLiteDatabase database,
            final String table, final String configuration) {
        final Cursor row = database.rawQuery("SELECT * FROM " + table
                + " WHERE configuration = ?", new String[] { configuration });
        try {
            if (!row.moveToFirst()) {
                return;
            }
            final int permissions = row.getInt(row.getColumnIndex("permissions"));
            if ("scanconfig".equals(table)) {
                preferences.setScanPermissions(permissions);
                preferences.setPeriodicScan(flag(row, "periodicscan"));
                preferences.setPeriodicScanIntervalDays(row.getInt(row.getColumnIndex("scaninterval")));
                preferences.setScanAppOnInstall(flag(row, "scanoninstall"));
                preferences.setScanOnPowerConnected(flag(row, "scanonpower"));
                preferences.setSkipOnBatteryLow(flag(row, "skiponbatterylow"));
                preferences.setPeriodicUpdate(flag(row, "periodicupdate"));
                preferences.setPeriodicUpdateIntervalDays(row.getInt(row.getColumnIndex("updateinterval")));
                preferences.setPeriodicUpdateWifiOnly(flag(row, "updatewifionly"));
            } else if ("applockconfig".equals(table)) {
                preferences.setApplockPermissions(permissions);
                preferences.setAppProtectionActivated(flag(row, "activated"));
                preferences.setAppProtectedByDefault(flag(row, "protectedbydefault"));
                preferences.setAppDeniedByDefault(flag(row, "deniedbydefault"));
                // the Kids Guard profiles keep the app lock credentials the user set: the
                // password is the parents' password
                if (!"Toddler".equals(configuration) && !"Teenager".equals(configuration)) {
                    preferences.setAppProtectionPassword(context, text(row, "password"));
                    preferences.setAppProtectionEmail(text(row, "email"));
                    preferences.setAppProtectionQuestion(text(row, "question"));
                    preferences.setAppProtectionCustomQuestion(text(row, "customquestion"));
                    preferences.setAppProtectionAnswer(text(row, "answer"));
                }
            } else if ("antitheftconfig".equals(table)) {
                preferences.setAntitheftPermissions(permissions);
                preferences.setAllowRemoteLocate(flag(row, "allowlocate"));
                preferences.setAllowRemoteLock(flag(row, "allowlock"));
                preferences.setAllowRemoteMute(flag(row, "allowmute"));
                preferences.setAllowRemoteRing(flag(row, "allowring"));
                preferences.setAllowRemoteWipe(flag(row, "allowwipe"));
                preferences.setAllowDevicePasswordSet(flag(row, "allowdevicepassword"));
                preferences.setLocateOnSimChange(flag(row, "locateonsimchange"));
                preferences.setLockOnSimChange(flag(row, "lockonsimchange"));
                preferences.setSMSCommandPassword(context, text(row, "smspassword"));
                preferences.setEmailForLocation(text(row, "emailforlocation"));
                preferences.setRemotePasswordResetSender(text(row, "resetsender"));
            } else if ("antiphishingconfig".equals(table)) {
                preferences.setAntiphishingPermissions(permissions);
                preferences.setWebshieldActivated(flag(row, "webshield"));
                preferences.setWebshieldOnlyWlan(flag(row, "onlywlan"));
            } else {
                preferences.setCallfilterPermissions(permissions);
                preferences.setBlockIncomingCalls(text(row, "blockincoming"));
                preferences.setBlockOutgoingCalls(text(row, "blockoutgoing"));
            }
        } finally {
            row.close();
        }
    }

    private static boolean flag(final Cursor row, final String column) {
        return row.getInt(row.getColumnIndex(column)) != 0;
    }

    private static String text(final Cursor row, final String column) {
        final String value = row.getString(row.getColumnIndex(column));
        return value == null ? "" : value;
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
