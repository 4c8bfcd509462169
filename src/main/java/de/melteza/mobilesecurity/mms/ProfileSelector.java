package de.melteza.mobilesecurity.mms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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

    private static void store(final SQLiteDatabase database, final String table,
            final String configuration, final ContentValues values) {
        if (database.update(table, values, "configuration = ?",
                new String[] { configuration }) == 0) {
            values.put("configuration", configuration);
            database.insert(table, null, values);
        }
    }

}
