package de.melteza.mobilesecurity.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Pair;

import de.melteza.mobilesecurity.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads contacts from and writes them to the system contacts.
 */
public class ContactStore {
    private final ContentResolver resolver;

    public ContactStore(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * @return the contact with its name and lookup key (numbers and photo come with
     *         fetchContactData), or null if there is none with this id
     */
    public Contact getContact(long id) {
        Contact contact = null;
        Cursor cursor = resolver.query(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id),
                new String[]{ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contact = new Contact(id, cursor.getString(0), cursor.getString(1), null, null);
            }
            cursor.close();
        }
        return contact;
    }

    /**
     * Reads the contact's phone numbers and photo.
     */
    public void fetchContactData(Contact contact) {
        List<String> numbers = new ArrayList<String>();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{"" + contact.getOriginID()}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
            cursor.close();
        }
        contact.phoneNumbers = numbers;
        InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getOriginID()));
        if (in != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                in.close();
                contact.photo = out.toByteArray();
            } catch (IOException e) {
                MyLog.d("Contact photo not readable: " + e.getMessage());
            }
        }
    }

    /**
     * Adds the contact with its name, numbers and photo to the system contacts.
     *
     * @return the new contact's id and lookup key, or null if the system refused it
     */
    public Pair<Long, String> addContact(Contact contact) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getDisplayName()).build());
        if (contact.phoneNumbers != null) {
            for (String number : contact.phoneNumbers) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            }
        }
        if (contact.photo != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, contact.photo).build());
        }
        try {
            Uri rawContact = resolver.applyBatch(ContactsContract.AUTHORITY, ops)[0].uri;
            Uri lookup = ContactsContract.RawContacts.getContactLookupUri(resolver, rawContact);
            if (lookup == null) {
                return null;
            }
            return new Pair<Long, String>(ContentUris.parseId(lookup), lookup.getPathSegments().get(2));
        } catch (Exception e) {
            MyLog.e("Contact not restored: " + e.getMessage());
            return null;
        }
    }
}
