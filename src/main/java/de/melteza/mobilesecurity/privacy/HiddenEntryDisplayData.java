package de.melteza.mobilesecurity.privacy;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import de.melteza.mobilesecurity.contacts.Contact;

/**
 * A row of the privacy list: a hidden contact of a profile, or a hidden number, as shown.
 */
public class HiddenEntryDisplayData implements Parcelable {
    public static final Parcelable.Creator CREATOR = new HiddenEntryDisplayDataCreator();

    private final long id;
    private final boolean contact;
    private final String name;
    private final String number;
    private final ContactInfo contactInfo;

    /**
     * The hidden contact behind a row.
     */
    public static class ContactInfo {
        private final int profileId;
        private final boolean valid;

        ContactInfo(int profileId, boolean valid) {
            this.profileId = profileId;
            this.valid = valid;
        }

        /**
         * @return false once the contact is gone from the phone book and was not kept while hidden
         */
        public boolean isValidContact() {
            return valid;
        }

        public int getProfileId() {
            return profileId;
        }
    }

    /**
     * Reads the current row of hidden contacts (it has contact_id) or of hidden numbers.
     */
    HiddenEntryDisplayData(Context context, Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("id"));
        int profileId = cursor.getInt(cursor.getColumnIndex("profile_id"));
        contact = cursor.getColumnIndex("contact_id") != -1;
        if (contact) {
            Contact phoneBookContact = new HiddenContact(cursor).getContact(context);
            boolean valid = phoneBookContact.getDisplayName() != null;
            name = valid ? phoneBookContact.getDisplayName() : cursor.getString(cursor.getColumnIndex("number"));
            number = cursor.getString(cursor.getColumnIndex("number"));
            contactInfo = new ContactInfo(profileId, valid);
        } else {
            number = new HiddenNumber(cursor).getNumber();
            name = number;
            contactInfo = null;
        }
    }

    HiddenEntryDisplayData(Parcel parcel) {
        id = parcel.readLong();
        contact = parcel.readInt() == 1;
        name = parcel.readString();
        number = parcel.readString();
        contactInfo = contact ? new ContactInfo(parcel.readInt(), parcel.readInt() == 1) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeInt(contact ? 1 : 0);
        parcel.writeString(name);
        parcel.writeString(number);
        if (contact) {
            parcel.writeInt(contactInfo.profileId);
            parcel.writeInt(contactInfo.valid ? 1 : 0);
        }
    }

    /**
     * @return the row id among the hidden contacts or the hidden numbers
     */
    public long getId() {
        return id;
    }

    public boolean isContact() {
        return contact;
    }

    /**
     * @return the hidden contact, null for a hidden number
     */
    public ContactInfo getContact() {
        return contactInfo;
    }

    /**
     * @return the contact's name, or the number
     */
    String getName() {
        return name;
    }

    String getNumber() {
        return number;
    }

    /**
     * The same row of the same list (a selection survives reloading the list).
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HiddenEntryDisplayData)) {
            return false;
        }
        HiddenEntryDisplayData other = (HiddenEntryDisplayData) o;
        return id == other.id && contact == other.contact
                && (!contact || contactInfo.profileId == other.contactInfo.profileId);
    }

    @Override
    public int hashCode() {
        return (int) id * 2 + (contact ? 1 : 0);
    }
}
