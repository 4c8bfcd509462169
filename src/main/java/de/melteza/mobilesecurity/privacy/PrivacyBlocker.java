package de.melteza.mobilesecurity.privacy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells which numbers' calls and SMS are to be hidden.
 */
public class PrivacyBlocker {

    /**
     * @return per profile (slot) the numbers of hidden contacts and hidden numbers whose calls
     *         and SMS are hidden; empty while privacy is disabled
     */
    public static Map<Integer, List<String>> fetchSuppressedNumbers(Context context) {
        Map<Integer, List<String>> numbers = new HashMap<Integer, List<String>>();
        if (!new PrivacyPreferences(context).isPrivacyEnabled()) {
            return numbers;
        }
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "PrivacyBlocker.fetchSuppressedNumbers");
        Cursor cursor = db.rawQuery("SELECT profile_id, number FROM hiddennumbers WHERE suppress_communcation = 1", null);
        while (cursor.moveToNext()) {
            add(numbers, cursor.getInt(0), cursor.getString(1));
        }
        cursor.close();
        cursor = db.query("hiddencontacts", null, "suppress_communcation = 1", null, null, null, null);
        while (cursor.moveToNext()) {
            int profile = cursor.getInt(cursor.getColumnIndex("profile_id"));
            for (String number : new HiddenContact(cursor).getContact(context).getPhoneNumbers(context)) {
                add(numbers, profile, number);
            }
        }
        cursor.close();
        DatabaseHelper.close("PrivacyBlocker.fetchSuppressedNumbers");
        return numbers;
    }

    private static void add(Map<Integer, List<String>> numbers, int profile, String number) {
        if (number == null || number.length() == 0) {
            return;
        }
        if (!numbers.containsKey(profile)) {
            numbers.put(profile, new ArrayList<String>());
        }
        numbers.get(profile).add(number);
    }
}
