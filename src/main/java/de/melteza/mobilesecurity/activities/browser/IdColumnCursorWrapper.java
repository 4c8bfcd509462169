/*
 * Wraps a cursor so that lookups of "_id", the column CursorAdapter requires, resolve to the
 * table's "id" column. Every other column name passes through unchanged.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.database.Cursor;
import android.database.CursorWrapper;

class IdColumnCursorWrapper extends CursorWrapper {
    final BrowserUrlListFragment fragment;

    IdColumnCursorWrapper(BrowserUrlListFragment fragment, Cursor cursor) {
        super(cursor);
        this.fragment = fragment;
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        String mappedName = columnName;
        if ("_id".equals(columnName)) {
            mappedName = "id";
        }
        return super.getColumnIndexOrThrow(mappedName);
    }
}
