package de.melteza.mobilesecurity.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import de.melteza.mobilesecurity.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads, removes and adds messages of the system SMS store.
 */
public class SMSStore {
    public static final Uri SMS_URI = Uri.parse("content://sms");

    private final ContentResolver resolver;

    public SMSStore(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * @param exact true: the address must equal a number; false: it may be written another way
     *            (e.g. "030 1234" for "+49301234")
     * @return the messages from and to the numbers
     */
    public List<SMS> getSMS(String[] numbers, boolean exact) {
        List<SMS> messages = new ArrayList<SMS>();
        for (long id : find(numbers, exact)) {
            Cursor cursor = resolver.query(Uri.withAppendedPath(SMS_URI, "" + id), null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    messages.add(new SMS(cursor));
                }
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Deletes the messages from and to the numbers.
     */
    public void removeSMS(String[] numbers, boolean exact) {
        for (long id : find(numbers, exact)) {
            resolver.delete(Uri.withAppendedPath(SMS_URI, "" + id), null, null);
        }
    }

    public void saveSMS(SMS sms) {
        if (resolver.insert(SMS_URI, sms.toContentValues()) == null) {
            MyLog.e("SMS not stored");
        }
    }

    private List<Long> find(String[] numbers, boolean exact) {
        List<Long> ids = new ArrayList<Long>();
        Cursor cursor = numbers.length == 0 ? null : resolver.query(SMS_URI, new String[]{"_id", "address"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String address = cursor.getString(1);
                for (String number : numbers) {
                    if (address != null && (address.equals(number) || (!exact && PhoneNumberUtils.compare(address, number)))) {
                        ids.add(cursor.getLong(0));
                        break;
                    }
                }
            }
            cursor.close();
        }
        return ids;
    }
}
