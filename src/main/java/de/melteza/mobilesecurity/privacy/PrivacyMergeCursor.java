/*
 * Combines the cursors from all loaders into one cursor for the list and answers lookups of the
 * "_id" column with the "id" column of the merged rows.
 */
package de.melteza.mobilesecurity.privacy;

import android.database.Cursor;
import android.database.MergeCursor;

class PrivacyMergeCursor extends MergeCursor {
    final PrivacyListFragment fragment;

    PrivacyMergeCursor(PrivacyListFragment fragment, Cursor[] localCursors) {
        super(localCursors);
        this.fragment = fragment;
    }

    public int getColumnIndexOrThrow(String columnName) {
        if ("_id".equals(columnName)) {
            columnName = "id";
        }
        return super.getColumnIndexOrThrow(columnName);
    }
}
