package de.melteza.mobilesecurity.privacy.provider;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.contacts.ContactStore;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.privacy.CallLogObserver;
import de.melteza.mobilesecurity.privacy.HiddenContact;
import de.melteza.mobilesecurity.privacy.HiddenNumber;
import de.melteza.mobilesecurity.privacy.PrivacyDB;
import de.melteza.mobilesecurity.privacy.PrivacyPreferences;
import de.melteza.mobilesecurity.sms.SMS;
import de.melteza.mobilesecurity.sms.SMSStore;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hidden contacts and numbers of each profile (0 = private) and the calls and SMS hidden for
 * them. Paths: contacts/{profile}[/{id}], numbers/{profile}[/{id}], sms/{profile}[/{id}],
 * calls/{profile}[/{id}]; rows have the key column "id". Adding a contact or number (values
 * "id" = contact id, "number") moves its calls and SMS out of the system stores at once.
 * Setting remove_from_store of a contact keeps it here and deletes it from the phone book;
 * clearing it, or deleting the hidden contact, puts it back.
 */
public class PrivacyContentProvider extends ContentProvider {
    public static final String AUTHORITY = "de.melteza.mobilesecurity.privacy.provider";

    /**
     * Sent (broadcast, Main listens) when contacts or numbers were hidden or shown again.
     */
    public static final String HIDDEN_COUNT_CHANGED = AUTHORITY + ".HIDDEN_COUNT_CHANGED";

    private static final Uri BASE = Uri.parse("content://" + AUTHORITY);
    private static final String[] TABLES = {"hiddencontacts", "hiddennumbers", "sms", "calls"};
    private static final String[] PATHS = {"contacts", "numbers", "sms", "calls"};
    private static final int ITEM = 10;
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < PATHS.length; i++) {
            matcher.addURI(AUTHORITY, PATHS[i] + "/#", i);
            matcher.addURI(AUTHORITY, PATHS[i] + "/#/#", ITEM + i);
        }
    }

    public static Uri getPrivateContactsUri() {
        return getContactsUri(0);
    }

    public static Uri getPrivateNumbersUri() {
        return getNumbersUri(0);
    }

    public static Uri getContactsUri(int profile) {
        return BASE.buildUpon().appendPath("contacts").appendPath("" + profile).build();
    }

    public static Uri getNumbersUri(int profile) {
        return BASE.buildUpon().appendPath("numbers").appendPath("" + profile).build();
    }

    public static Uri getHiddenContactUri(int profile, long id) {
        return getContactsUri(profile).buildUpon().appendPath("" + id).build();
    }

    public static Uri getHiddenNumberUri(int profile, long id) {
        return getNumbersUri(profile).buildUpon().appendPath("" + id).build();
    }

    public static Uri getSMSUri(int profile) {
        return BASE.buildUpon().appendPath("sms").appendPath("" + profile).build();
    }

    public static Uri getCallsUri(int profile) {
        return BASE.buildUpon().appendPath("calls").appendPath("" + profile).build();
    }

    /**
     * Shows a notification while hidden SMS or calls are unread (after a reboot).
     */
    public static void checkUnreadState(Context context) {
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "PrivacyContentProvider.checkUnreadState");
        long unread = DatabaseUtils.queryNumEntries(db, "sms", "read = 0", null) + DatabaseUtils.queryNumEntries(db, "calls", "is_read = 0", null);
        DatabaseHelper.close("PrivacyContentProvider.checkUnreadState");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (unread == 0) {
            manager.cancel(R.string.privacy_unread);
            return;
        }
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_activity)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.privacy_unread))
                .setAutoCancel(true);
        if (start != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, start, 0));
        }
        manager.notify(R.string.privacy_unread, builder.build());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getDatabase(getContext(), "PrivacyContentProvider");
    }

    private static int match(Uri uri) {
        int code = matcher.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return code;
    }

    /**
     * @return the selection limited to the uri's profile (and row); its arguments come from args
     */
    private static String where(Uri uri, String selection) {
        String where = uri.getPathSegments().size() > 2 ? "profile_id = ? AND id = ?" : "profile_id = ?";
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    /**
     * @return the uri's profile (and row), then the caller's selection arguments
     */
    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        String[] own = segments.size() > 2
                ? new String[] { "" + Long.parseLong(segments.get(1)), "" + Long.parseLong(segments.get(2)) }
                : new String[] { "" + Long.parseLong(segments.get(1)) };
        return selectionArgs == null ? own : DatabaseUtils.appendSelectionArgs(own, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        return (code >= ITEM ? ContentResolver.CURSOR_ITEM_BASE_TYPE : ContentResolver.CURSOR_DIR_BASE_TYPE) + "/vnd." + AUTHORITY + "." + PATHS[code % ITEM];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db().query(TABLES[match(uri) % ITEM], projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = add(uri, values);
        if (id < 0) {
            return null;
        }
        changed(uri);
        return uri.buildUpon().appendPath("" + id).build();
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (add(uri, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    /**
     * @return the new row's id, -1 if the contact or number is hidden already or the values are
     *         of no use
     */
    private long add(Uri uri, ContentValues values) {
        int code = match(uri);
        if (code >= ITEM) {
            throw new IllegalArgumentException("Insert into a row: " + uri);
        }
        String table = TABLES[code];
        ContentValues row = new ContentValues();
        row.put("profile_id", Long.parseLong(uri.getPathSegments().get(1)));
        if (code == 0) {
            Long contactId = values.getAsLong("id");
            if (contactId == null || DatabaseUtils.queryNumEntries(db(), table, where(uri, "contact_id = ?"), args(uri, new String[]{"" + contactId})) > 0) {
                return -1;
            }
            Contact contact = new ContactStore(getContext()).getContact(contactId);
            row.put("contact_id", contactId);
            row.put("lookup_key", contact == null ? null : contact.getLookupKey());
            row.put("number", values.getAsString("number"));
        } else if (code == 1) {
            String number = PrivacyPreferences.normalizeNumber(values.getAsString("number"), getContext());
            if (number.length() == 0 || DatabaseUtils.queryNumEntries(db(), table, where(uri, "number = ?"), args(uri, new String[]{number})) > 0) {
                return -1;
            }
            row.put("number", number);
        } else {
            // only the table's columns; an SMS of the system store has more
            for (String key : values.keySet()) {
                if (isColumn(table, key)) {
                    row.put(key, values.getAsString(key));
                }
            }
        }
        return db().insert(table, null, row);
    }

    private boolean isColumn(String table, String column) {
        Cursor cursor = db().query(table, null, "0", null, null, null, null);
        boolean known = !"id".equals(column) && !"profile_id".equals(column) && cursor.getColumnIndex(column) >= 0;
        cursor.close();
        return known;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        if (code % ITEM == 0 && values.containsKey("remove_from_store")) {
            Cursor cursor = db().query(TABLES[0], null, where(uri, selection), args(uri, selectionArgs), null, null, null);
            while (cursor.moveToNext()) {
                HiddenContact hidden = new HiddenContact(cursor);
                boolean remove = values.getAsBoolean("remove_from_store");
                if (remove != hidden.isRemoveFromStore()) {
                    moveContact(cursor.getLong(cursor.getColumnIndex("contact_id")), remove);
                }
            }
            cursor.close();
        }
        int count = db().update(TABLES[code % ITEM], values, where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    /**
     * Removes the contact from the phone book, keeping it in storedcontacts, or puts it back.
     */
    private void moveContact(long contactId, boolean remove) {
        PrivacyDB privacyDB = new PrivacyDB(getContext());
        ContactStore store = new ContactStore(getContext());
        if (remove) {
            Contact contact = store.getContact(contactId);
            if (contact == null) {
                MyLog.e("Privacy: contact to hide is gone");
                return;
            }
            store.fetchContactData(contact);
            privacyDB.storeContact(contact, contact.getPhoneNumbers(getContext()));
            getContext().getContentResolver().delete(ContactsContract.Contacts.CONTENT_URI,
                    ContactsContract.Contacts._ID + " = ?", new String[]{"" + contactId});
        } else {
            for (Contact contact : privacyDB.getStoredContacts()) {
                if (contact.getOriginID() == contactId) {
                    privacyDB.updateHiddenContact(new android.util.Pair(contactId, contact.getLookupKey()), store.addContact(contact));
                }
            }
        }
    }

    /**
     * Deleting hidden contacts puts those removed from the phone book back first; the hidden SMS
     * and calls of the deleted contacts or numbers go back to the phone's stores.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        if (code % ITEM == 0) {
            Cursor cursor = db().query(TABLES[0], null, where(uri, selection) + " AND remove_from_store = 1", args(uri, selectionArgs), null, null, null);
            List<Long> stored = new ArrayList<Long>();
            while (cursor.moveToNext()) {
                stored.add(cursor.getLong(cursor.getColumnIndex("contact_id")));
            }
            cursor.close();
            for (long contactId : stored) {
                moveContact(contactId, false);
            }
        }
        if (code % ITEM < 2) {
            restore(code % ITEM, uri, selection, selectionArgs);
        }
        int count = db().delete(TABLES[code % ITEM], where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    /**
     * Moves the hidden SMS and calls of the entries the uri and selection name back into the
     * phone's SMS store and call log; those of other entries stay.
     */
    private void restore(int code, Uri uri, String selection, String[] selectionArgs) {
        List<String> numbers = new ArrayList<String>();
        Cursor cursor = db().query(TABLES[code], null, where(uri, selection), args(uri, selectionArgs), null, null, null);
        while (cursor.moveToNext()) {
            numbers.addAll(code == 0 ? new HiddenContact(cursor).getContact(getContext()).getPhoneNumbers(getContext())
                    : Arrays.asList(new HiddenNumber(cursor).getNumber()));
        }
        cursor.close();
        SMSStore smsStore = new SMSStore(getContext());
        for (int table = 2; table < TABLES.length; table++) {
            List<String> restored = new ArrayList<String>();
            cursor = db().query(TABLES[table], null, "profile_id = ?", new String[]{args(uri, null)[0]}, null, null, null);
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                for (String number : numbers) {
                    if (PhoneNumberUtils.compare(values.getAsString(table == 2 ? "address" : "number"), number)) {
                        restored.add(values.getAsString("id"));
                        if (table == 2) {
                            smsStore.saveSMS(new SMS(cursor));
                        } else {
                            values.remove("id");
                            values.remove("profile_id");
                            getContext().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
                        }
                        break;
                    }
                }
            }
            cursor.close();
            for (String id : restored) {
                db().delete(TABLES[table], "id = ?", new String[]{id});
            }
        }
    }

    /**
     * Tells observers; a change of the hidden entries also moves their calls and SMS.
     */
    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        if (match(uri) % ITEM < 2) {
            new CallLogObserver(getContext()).cleanAll();
            getContext().sendBroadcast(new Intent(HIDDEN_COUNT_CHANGED));
        }
    }
}
