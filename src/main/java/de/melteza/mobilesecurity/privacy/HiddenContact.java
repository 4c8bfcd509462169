package de.melteza.mobilesecurity.privacy;

import android.content.Context;
import android.database.Cursor;

import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.contacts.ContactStore;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A row of the provider's hidden contacts.
 */
public class HiddenContact {
    private final long contactId;
    private final String number;
    private final boolean removeFromStore;
    private final boolean suppressCommunication;

    public HiddenContact(Cursor cursor) {
        contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
        number = cursor.getString(cursor.getColumnIndex("number"));
        removeFromStore = cursor.getInt(cursor.getColumnIndex("remove_from_store")) == 1;
        suppressCommunication = cursor.getInt(cursor.getColumnIndex("suppress_communcation")) == 1;
    }

    /**
     * @return the contact from the phone book, or as kept while it is removed from there; a
     *         contact that is gone from both is its stored number without a name
     */
    public Contact getContact(Context context) {
        Contact contact = removeFromStore ? new PrivacyDB(context).getStoredContact(contactId) : new ContactStore(context).getContact(contactId);
        if (contact == null) {
            contact = new Contact(contactId, null, null, null, new ArrayList<String>(Arrays.asList(number)));
        }
        return contact;
    }

    /**
     * @return true if the contact is removed from the phone book while hidden
     */
    public boolean isRemoveFromStore() {
        return removeFromStore;
    }

    /**
     * @return true if calls and SMS of the contact are hidden
     */
    public boolean isSuppresCommunication() {
        return suppressCommunication;
    }
}
