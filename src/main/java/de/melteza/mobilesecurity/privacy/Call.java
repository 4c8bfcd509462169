package de.melteza.mobilesecurity.privacy;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;

/**
 * A call log row on its way into the provider's hidden calls.
 */
class Call {
    private String number;
    private final long date;
    private final long duration;
    private final int type;
    private final boolean read;

    Call(Cursor cursor) {
        number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
        date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
        duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
        type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
        int isRead = cursor.getColumnIndex(CallLog.Calls.IS_READ);
        read = isRead >= 0 && cursor.getInt(isRead) == 1;
    }

    String getNumber() {
        return number;
    }

    void setNormalizedNumber(String number) {
        this.number = number;
    }

    ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("date", date);
        values.put("duration", duration);
        values.put("type", type);
        values.put("is_read", read ? 1 : 0);
        return values;
    }
}
