package de.melteza.mobilesecurity.privacy;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Lets CursorAdapter, which looks up "_id", work with the hidden calls, whose key column is "id".
 */
class CallLogCursor extends CursorWrapper {
    final CallLogFragment fragment;

    CallLogCursor(CallLogFragment fragment, Cursor cursor) {
        super(cursor);
        this.fragment = fragment;
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        if ("_id".equals(columnName))
            columnName = "id";
        return super.getColumnIndexOrThrow(columnName);
    }
}
