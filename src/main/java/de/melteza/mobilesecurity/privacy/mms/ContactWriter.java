package de.melteza.mobilesecurity.privacy.mms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact.Item;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity2g.R;

/**
 * Puts a contact of the management server into the phone book, under the app's account with the
 * server's id as source id and the profile in SYNC1, and hides it in that profile.
 */
public class ContactWriter {
    private final Context context;
    private final Item item;
    private final int profileId;

    public ContactWriter(Context context, Item item, int profileId) {
        this.context = context;
        this.item = item;
        this.profileId = profileId;
    }

    public void write() {
        ContentResolver resolver = context.getContentResolver();
        long rawContactId = findRawContact(context, item.getId(), profileId);
        if (rawContactId < 0) {
            ContentValues raw = new ContentValues();
            raw.put(ContactsContract.RawContacts.ACCOUNT_TYPE, context.getString(R.string.account_type));
            raw.put(ContactsContract.RawContacts.ACCOUNT_NAME, context.getString(R.string.app_name));
            raw.put(ContactsContract.RawContacts.SOURCE_ID, "" + item.getId());
            raw.put(ContactsContract.RawContacts.SYNC1, "" + profileId);
            Uri rawUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, raw);
            if (rawUri == null) {
                return;
            }
            rawContactId = ContentUris.parseId(rawUri);
        } else {
            resolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + " = ? AND "
                    + ContactsContract.Data.MIMETYPE + " = ?", new String[]{"" + rawContactId,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
        }
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put(ContactsContract.CommonDataKinds.StructuredName.PREFIX, item.getNamePrefix());
        name.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, item.getFirstName());
        name.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, item.getMiddleName());
        name.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, item.getLastName());
        resolver.insert(ContactsContract.Data.CONTENT_URI, name);

        long contactId = getContactId(context, rawContactId);
        if (contactId >= 0) {
            // the provider skips a contact that is hidden already
            ContentValues hidden = new ContentValues();
            hidden.put("id", contactId);
            resolver.insert(PrivacyContentProvider.getContactsUri(profileId), hidden);
        }
    }

    /**
     * @return the id of the raw contact written for the server's contact, -1 if there is none
     */
    static long findRawContact(Context context, int sourceId, int profileId) {
        Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.ACCOUNT_TYPE + " = ? AND " + ContactsContract.RawContacts.SOURCE_ID
                        + " = ? AND " + ContactsContract.RawContacts.SYNC1 + " = ?",
                new String[]{context.getString(R.string.account_type), "" + sourceId, "" + profileId}, null);
        long id = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    static long getContactId(Context context, long rawContactId) {
        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId),
                new String[]{ContactsContract.RawContacts.CONTACT_ID}, null, null, null);
        long id = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }
}
