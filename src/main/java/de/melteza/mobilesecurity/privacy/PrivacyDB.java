package de.melteza.mobilesecurity.privacy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Pair;

import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The privacy tables (hiddencontacts, hiddennumbers, storedcontacts, sms, calls, mms_contact) on
 * a connection of their own. They live in reports.db, which DatabaseHelper creates and upgrades
 * from Schema; opening it through DatabaseHelper first keeps this helper from doing either.
 */
public class PrivacyDB extends SQLiteOpenHelper {
    private static final String[] STORED = {"contact_id", "lookup_key", "display_name", "photo", "numbers"};

    public PrivacyDB(Context context) {
        super(context, "reports.db", null, 11);
        DatabaseHelper.getInstance(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // DatabaseHelper has created the tables
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DatabaseHelper has upgraded the tables
    }

    /**
     * Makes sure the app's own account exists; the privacy screens keep hidden data under it.
     */
    public static void checkAccount(Context context) {
        AccountManager manager = AccountManager.get(context);
        String type = context.getString(R.string.account_type);
        try {
            if (manager.getAccountsByType(type).length == 0) {
                manager.addAccountExplicitly(new Account(context.getString(R.string.app_name), type), null, null);
            }
        } catch (SecurityException e) {
            MyLog.e("Privacy account not added: " + e.getMessage());
        }
    }

    /**
     * @return the contacts removed from the phone book while hidden
     */
    public Iterable<Contact> getStoredContacts() {
        List<Contact> contacts = new ArrayList<Contact>();
        Cursor cursor = getReadableDatabase().query("storedcontacts", STORED, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            contacts.add(toContact(cursor));
        }
        cursor.close();
        return contacts;
    }

    Contact getStoredContact(long contactId) {
        Contact contact = null;
        Cursor cursor = getReadableDatabase().query("storedcontacts", STORED, "contact_id = ?", new String[]{"" + contactId}, null, null, null);
        if (cursor.moveToFirst()) {
            contact = toContact(cursor);
        }
        cursor.close();
        return contact;
    }

    private static Contact toContact(Cursor cursor) {
        String numbers = cursor.getString(4);
        return new Contact(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getBlob(3),
                new ArrayList<String>(TextUtils.isEmpty(numbers) ? new ArrayList<String>() : Arrays.asList(numbers.split("\n"))));
    }

    /**
     * Keeps a contact that is removed from the phone book.
     */
    public void storeContact(Contact contact, List<String> numbers) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contact.getOriginID());
        values.put("lookup_key", contact.getLookupKey());
        values.put("display_name", contact.getDisplayName());
        values.put("photo", contact.getPhoto());
        values.put("numbers", TextUtils.join("\n", numbers));
        getWritableDatabase().insert("storedcontacts", null, values);
    }

    /**
     * A stored contact is back in the phone book under a new id and lookup key: the hidden
     * contact follows it and the kept copy is dropped.
     *
     * @param oldId id and lookup key it had
     * @param newId id and lookup key it has now, null if it could not be added
     */
    public void updateHiddenContact(Pair oldId, Pair<Long, String> newId) {
        if (newId == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("contact_id", newId.first);
        values.put("lookup_key", newId.second);
        values.put("remove_from_store", 0);
        db.update("hiddencontacts", values, "contact_id = ?", new String[]{"" + oldId.first});
        db.delete("storedcontacts", "contact_id = ?", new String[]{"" + oldId.first});
    }
}
