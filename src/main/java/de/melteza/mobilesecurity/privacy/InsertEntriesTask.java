/*
 * Calls the fragment's insertEntries on a background thread and returns the number of rows
 * inserted. A null or empty entry list returns 0 without touching the fragment.
 */
package de.melteza.mobilesecurity.privacy;

import android.os.AsyncTask;

import de.melteza.mobilesecurity.contacts.NumberPicker;

final class InsertEntriesTask extends AsyncTask<NumberPicker.NumberEntry, Integer, Integer> {
    final PrivacyListFragment fragment;

    InsertEntriesTask(PrivacyListFragment fragment) {
        this.fragment = fragment;
    }

    protected Integer doInBackground(NumberPicker.NumberEntry... entries) {
        return insertEntries(entries);
    }

    protected Integer insertEntries(NumberPicker.NumberEntry... entries) {
        if (entries == null || entries.length == 0) {
            return Integer.valueOf(0);
        }
        return Integer.valueOf(this.fragment.insertEntries(entries));
    }
}
