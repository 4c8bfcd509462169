package de.melteza.mobilesecurity.mdm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;

/**
 * The conditions of a device policy (mdmpolicyitems): whether a rooted device may follow it.
 */
public class DevicePolicyItems {

    private final Context context;
    private int policyId;
    private boolean rootAllowed;

    public DevicePolicyItems(final Context context) {
        this.context = context;
    }

    public void loadPolicyItemsFromDB(final int policyId) {
        this.policyId = policyId;
        final Cursor cursor = DatabaseHelper.getDatabase(context, "DPI.load").rawQuery(
                "SELECT rootallowed FROM mdmpolicyitems WHERE policyid = ?",
                new String[] { "" + policyId });
        rootAllowed = cursor.moveToFirst() && cursor.getInt(0) != 0;
        cursor.close();
        DatabaseHelper.close("DPI.load");
    }

    public boolean isRootAllowed() {
        return rootAllowed;
    }

    public void setRootAllowed(final boolean rootAllowed) {
        this.rootAllowed = rootAllowed;
    }

    public void savePolicyItems() {
        final SQLiteDatabase database = DatabaseHelper.getDatabase(context, "DPI.save");
        final ContentValues values = new ContentValues();
        values.put("rootallowed", rootAllowed);
        if (database.update("mdmpolicyitems", values, "policyid = ?",
                new String[] { "" + policyId }) == 0) {
            values.put("policyid", policyId);
            database.insert("mdmpolicyitems", null, values);
        }
        DatabaseHelper.close("DPI.save");
    }
}
