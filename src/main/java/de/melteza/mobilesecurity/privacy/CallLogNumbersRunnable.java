/*
 * Runs off the UI thread: it queries the fragment's uri, turns the first row into the fragment's
 * m_numbers array, normalizes that array and then posts a UiUpdateRunnable to the UI thread. A row
 * without a contact_id column is read as one hidden number; a row with it yields every phone
 * number of the linked contact.
 */
package de.melteza.mobilesecurity.privacy;

import android.database.Cursor;
import android.support.v7.app.ActionBarActivity;

import java.util.List;

class CallLogNumbersRunnable implements Runnable {
    final CallLogFragment fragment;
    final ActionBarActivity activity;

    CallLogNumbersRunnable(CallLogFragment fragment, ActionBarActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    public void run() {
        // Without an activity nothing happens, not even the UI update.
        if (this.activity != null) {
            Cursor c = this.activity.getContentResolver().query(this.fragment.uri, null, null, null, null);
            // An empty result leaves m_numbers as it was, but the UI update is still posted.
            if (c.moveToFirst()) {
                if (c.getColumnIndex("contact_id") == -1) {
                    this.fragment.m_numbers = new String[]{new HiddenNumber(c).getNumber()};
                } else {
                    List<String> nums = new HiddenContact(c).getContact(this.activity).getPhoneNumbers(this.activity);
                    this.fragment.m_numbers = nums.toArray(new String[nums.size()]);
                }
                PrivacyPreferences.normalizeNumbers(this.fragment.m_numbers, this.activity);
                c.close();
            }
            c.close();
            this.activity.runOnUiThread(new UiUpdateRunnable(this));
        }
    }
}
