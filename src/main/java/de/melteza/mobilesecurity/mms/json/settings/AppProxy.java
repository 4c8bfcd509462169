package de.melteza.mobilesecurity.mms.json.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.App;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.app.Config;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.app.Item;
import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Writes the management server's app lock of a profile: its applockconfig and its locked apps
 * (protectedapps), both under the profile id; the apps replace the ones the profile had.
 */
public class AppProxy {

    private final Context context;
    private final App app;

    public AppProxy(Context context, App app) {
        this.context = context;
        this.app = app;
    }

    public void write() {
        String configuration = "" + app.getProfileId();
        Config config = app.getConfig();
        if (config != null) {
            ContentValues values = new ContentValues();
            AntiTheftProxy.put(values, "activated", config.getActivated());
            AntiTheftProxy.put(values, "protectedbydefault", config.getProtectedByDefault());
            AntiTheftProxy.put(values, "deniedbydefault", config.getDeniedByDefault());
            AntiTheftProxy.put(values, "password", config.getPassword());
            AntiTheftProxy.put(values, "email", config.getEmail());
            AntiTheftProxy.write(context, "applockconfig", configuration, values);
        }
        SQLiteDatabase database = DatabaseHelper.getDatabase(context, "AppProxy.write");
        database.delete("protectedapps", "configuration = ?", new String[] { configuration });
        for (Item item : MyUtil.getEmptyIfNull(app.getItems())) {
            ContentValues values = new ContentValues();
            values.put("configuration", configuration);
            values.put("name", item.getName());
            values.put("identifier", item.getIdentifier());
            values.put("lockmode", item.getLockMode() == null ? 0 : item.getLockMode());
            values.put("hashcode", item.getHashCode());
            database.insert("protectedapps", null, values);
        }
        DatabaseHelper.close("AppProxy.write");
    }
}
