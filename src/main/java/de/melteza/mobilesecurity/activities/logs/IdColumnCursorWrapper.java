/*
 * Wraps a cursor so that a request for the "_id" column, which list adapters expect, resolves to
 * the cursor's own "id" column.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.database.Cursor;
import android.database.CursorWrapper;

/*
 * Standard _id compatible column for listview
 */
class IdColumnCursorWrapper extends CursorWrapper {

    final LogFragment fragment;

    IdColumnCursorWrapper(LogFragment f, Cursor cursor) {
        super(cursor);
        this.fragment = f;
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        // Only the exact name "_id" is remapped; every other name passes through, and a missing
        // column still throws from the super call.
        if ("_id".equals(columnName))
            columnName = "id";

        return super.getColumnIndexOrThrow(columnName);
    }
}
