package de.melteza.mobilesecurity.privacy.mms;

import android.content.ContentUris;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

import de.melteza.mobilesecurity.privacy.PrivacyDB;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;

/**
 * Removes a contact the management server no longer sends for a profile: its hiding, the phone
 * book entry ContactWriter made and its row in mms_contact.
 */
public class ContactDeleter {
    private final int sourceId;
    private final int profileId;
    private final Context context;

    public ContactDeleter(int sourceId, int profileId, Context context) {
        this.sourceId = sourceId;
        this.profileId = profileId;
        this.context = context;
    }

    public void delete() {
        long rawContactId = ContactWriter.findRawContact(context, sourceId, profileId);
        if (rawContactId >= 0) {
            long contactId = ContactWriter.getContactId(context, rawContactId);
            if (contactId >= 0) {
                context.getContentResolver().delete(PrivacyContentProvider.getContactsUri(profileId),
                        "contact_id = ?", new String[]{"" + contactId});
            }
            // as the account's owner, so the entry is really gone and not only marked deleted
            context.getContentResolver().delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
                    rawContactId).buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                    .build(), null, null);
        }
        SQLiteDatabase db = new PrivacyDB(context).getWritableDatabase();
        db.delete("mms_contact", "source_id = ? AND profile_id = ?", new String[]{"" + sourceId, "" + profileId});
        db.close();
    }
}
