/*
 * Runnable that reads the row at the chat fragment's uri, fills the fragment's numbers,
 * displayName and bubbleDrawable from it, and then hands off to a LoaderInitTask on the UI thread.
 * A row without a contact_id column is treated as a bare hidden number. Any other row is resolved
 * to a Contact, whose phone numbers, display name and photo are used. The query runs on whichever
 * thread calls run, while the step that touches views is posted through runOnUiThread.
 */
package de.melteza.mobilesecurity.privacy;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBarActivity;

import de.melteza.mobilesecurity.contacts.Contact;

import java.io.ByteArrayInputStream;
import java.util.List;

class ContactInfoLoader implements Runnable {
    final ChatFragment chatFragment;
    final ActionBarActivity activity;

    ContactInfoLoader(ChatFragment fragment, ActionBarActivity activity) {
        super();
        this.chatFragment = fragment;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing happens without an activity, because both the query and the UI-thread hand-off
        // need it.
        if(activity != null) {
            Cursor c = activity.getContentResolver().query(chatFragment.uri, null, null, null, null);

            if(c.moveToFirst()) {
                // getColumnIndex returns -1 when the column is absent, which selects the
                // bare-number branch. The number then serves as both the only entry and the
                // display name.
                if(c.getColumnIndex("contact_id") == -1) {
                    HiddenNumber number = new HiddenNumber(c);
                    chatFragment.numbers = new String[]{number.getNumber()};
                    chatFragment.displayName = number.getNumber();
                    // A bare number has no photo, so the fragment's own contactPicture becomes the
                    // bubble image.
                    chatFragment.bubbleDrawable = chatFragment.contactPicture;
                } else {
                    HiddenContact contact = new HiddenContact(c);
                    Contact tempContact = contact.getContact(activity);
                    List<String> l = tempContact.getPhoneNumbers(activity);
                    chatFragment.numbers = l.toArray(new String[l.size()]);
                    chatFragment.displayName = tempContact.getDisplayName();
                    byte[] photo = tempContact.getPhoto();
                    if (photo != null) {
                        // The photo bytes are decoded into a drawable through an in-memory stream.
                        chatFragment.bubbleDrawable = BitmapDrawable.createFromStream(new ByteArrayInputStream(photo), "");
                    } else {
                        chatFragment.bubbleDrawable = chatFragment.contactPicture;
                    }
                }

                // Normalizes the numbers just stored on the fragment, using the activity as
                // context.
                PrivacyPreferences.normalizeNumbers(chatFragment.numbers, activity);
                c.close();
            }
            c.close(); // Make sure it's closed

            // This is posted whether or not the cursor had a row.
            activity.runOnUiThread(new LoaderInitTask(this));
        }
    }
}
