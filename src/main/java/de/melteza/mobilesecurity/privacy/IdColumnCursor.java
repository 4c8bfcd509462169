/*
 * Cursor wrapper that answers lookups of the "_id" column with the index of an "id" column.
 * CursorAdapter, which looks up "_id", can then use a source whose key column is named id.
 */
package de.melteza.mobilesecurity.privacy;

import android.database.Cursor;
import android.database.CursorWrapper;

class IdColumnCursor extends CursorWrapper {
    final ChatFragment chatFragment;

    IdColumnCursor(ChatFragment fragment, Cursor cursor) {
        super(cursor);
        this.chatFragment = fragment;
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        if("_id".equals(columnName))
            columnName = "id";
        return super.getColumnIndexOrThrow(columnName);
    }
}
