package de.melteza.mobilesecurity.mms.json;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * The EULA the management server sets for the device. It replaces the stored one and is shown to
 * the user again.
 */
public class EulaPostResponse {

    private String Text;
    private transient String eTag;

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public void persist(Context context) {
        SQLiteDatabase database = DatabaseHelper.getDatabase(context, "EulaPostResponse.persist");
        database.delete("eula", null, null);
        database.execSQL("INSERT INTO eula (text) VALUES (?)", new Object[] { Text == null ? "" : Text });
        DatabaseHelper.close("EulaPostResponse.persist");
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        preferences.setEulaETag(eTag == null ? "" : eTag);
        preferences.setMMSEulaShown(false);
    }
}
