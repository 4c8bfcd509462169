package de.melteza.mobilesecurity.privacy;

import android.database.Cursor;

/**
 * A row of the provider's hidden numbers.
 */
public class HiddenNumber {
    private final String number;
    private final boolean suppressCommunication;

    public HiddenNumber(Cursor cursor) {
        number = cursor.getString(cursor.getColumnIndex("number"));
        suppressCommunication = cursor.getInt(cursor.getColumnIndex("suppress_communcation")) == 1;
    }

    public String getNumber() {
        return number;
    }

    /**
     * @return true if calls and SMS of the number are hidden
     */
    public boolean isSuppresCommuncation() {
        return suppressCommunication;
    }
}
