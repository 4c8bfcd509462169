package de.melteza.mobilesecurity.contacts;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A phone book contact: its id and lookup key in the system contacts (origin), display name,
 * photo and phone numbers. ContactStore reads and writes it.
 */
public class Contact {
    private final long originId;
    private final String lookupKey;
    private final String displayName;
    byte[] photo;
    List<String> phoneNumbers;

    public Contact(long originId, String lookupKey, String displayName, byte[] photo, List<String> phoneNumbers) {
        this.originId = originId;
        this.lookupKey = lookupKey;
        this.displayName = displayName;
        this.photo = photo;
        this.phoneNumbers = phoneNumbers;
    }

    public long getOriginID() {
        return originId;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return the photo as stored (JPEG/PNG bytes), or null
     */
    public byte[] getPhoto() {
        return photo;
    }

    /**
     * @return the numbers, read from the system contacts the first time if not known yet
     */
    public List<String> getPhoneNumbers(Context context) {
        if (phoneNumbers == null) {
            new ContactStore(context).fetchContactData(this);
        }
        return phoneNumbers == null ? new ArrayList<String>() : phoneNumbers;
    }
}
