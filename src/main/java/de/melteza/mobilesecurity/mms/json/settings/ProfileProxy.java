package de.melteza.mobilesecurity.mms.json.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.database.core.Schema;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.util.List;

/**
 * Writes the management server's profiles into reports.db: a corporate row of profiles per
 * profile, named by its id, whose configurations carry the same name (a missing one starts as a
 * copy of 'Default'). Scan and web protection stay on 'Default', the common settings.
 */
public class ProfileProxy {

    private static final String[] OWN = { "applockconfig", "antitheftconfig", "callfilterconfig" };

    private final Context context;
    private final List<Profile> profiles;

    public ProfileProxy(Context context, List<Profile> profiles) {
        this.context = context;
        this.profiles = profiles;
    }

    public void write() {
        int permissions = new MobileSecurityPreferences(context).getProfilePermissions();
        SQLiteDatabase database = DatabaseHelper.getDatabase(context, "ProfileProxy.write");
        for (Profile profile : profiles) {
            String name = "" + profile.getId();
            ContentValues values = new ContentValues();
            values.put("type", Profile.Types.CORPORATE);
            values.put("name", name);
            values.put("permissions", permissions);
            values.put("scanconfig", "Default");
            values.put("antiphishingconfig", "Default");
            for (String table : OWN) {
                values.put(table, name);
                String columns = Schema.getCommaSeparatedColumnNames(table).replaceFirst("^id, configuration, ", "");
                database.execSQL("INSERT INTO " + table + " (configuration, " + columns + ") SELECT ?, " + columns
                        + " FROM " + table + " WHERE configuration = 'Default' AND NOT EXISTS (SELECT 1 FROM "
                        + table + " WHERE configuration = ?)", new Object[] { name, name });
            }
            values.put("privacyconfig", name);
            if (database.update("profiles", values, "profile = ?", new String[] { name }) == 0) {
                values.put("profile", name);
                database.insert("profiles", null, values);
            }
        }
        DatabaseHelper.close("ProfileProxy.write");
    }
}
