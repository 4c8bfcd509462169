package de.melteza.mobilesecurity.mms.json.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.AntiTheft;

/**
 * Writes the management server's anti-theft settings of a profile into its antitheftconfig
 * (named by the profile id); a value the server left out stays as it is.
 */
public class AntiTheftProxy {

    private final Context context;
    private final AntiTheft antiTheft;

    public AntiTheftProxy(Context context, AntiTheft antiTheft) {
        this.context = context;
        this.antiTheft = antiTheft;
    }

    public void write() {
        ContentValues values = new ContentValues();
        put(values, "allowlocate", antiTheft.getAllowLocate());
        put(values, "allowlock", antiTheft.getAllowLock());
        put(values, "allowmute", antiTheft.getAllowMute());
        put(values, "allowring", antiTheft.getAllowRing());
        put(values, "allowwipe", antiTheft.getAllowWipe());
        put(values, "allowdevicepassword", antiTheft.getAllowDevicePassword());
        put(values, "locateonsimchange", antiTheft.getLocateOnSimChange());
        put(values, "lockonsimchange", antiTheft.getLockOnSimChange());
        put(values, "smspassword", antiTheft.getSmsPassword());
        put(values, "emailforlocation", antiTheft.getEmailForLocation());
        put(values, "resetsender", antiTheft.getResetSender());
        write(context, "antitheftconfig", "" + antiTheft.getProfileId(), values);
    }

    static void put(ContentValues values, String column, Object value) {
        if (value instanceof Boolean) {
            values.put(column, (Boolean) value);
        } else if (value != null) {
            values.put(column, value.toString());
        }
    }

    /** updates the configuration's row of the table, or adds it */
    static void write(Context context, String table, String configuration, ContentValues values) {
        SQLiteDatabase database = DatabaseHelper.getDatabase(context, "Proxy.write");
        if (values.size() > 0 && database.update(table, values, "configuration = ?", new String[] { configuration }) == 0) {
            values.put("configuration", configuration);
            database.insert(table, null, values);
        }
        DatabaseHelper.close("Proxy.write");
    }
}
