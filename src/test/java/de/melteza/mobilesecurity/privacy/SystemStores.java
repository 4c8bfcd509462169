package de.melteza.mobilesecurity.privacy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's call log, SMS store and phone book for tests: one in-memory database behind the
 * authorities call_log, sms and com.android.contacts.
 */
public class SystemStores extends ContentProvider {
    static SQLiteDatabase db;

    public static void reset() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, date INTEGER, duration INTEGER, type INTEGER, is_read INTEGER)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, date INTEGER, read INTEGER, type INTEGER, body TEXT, protocol INTEGER, status INTEGER, reply_path_present INTEGER, service_center TEXT, locked INTEGER)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT)");
        db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT)");
    }

    /**
     * @return table of the uri, null for one the phone has but tests do not need (photos)
     */
    private static String table(Uri uri) {
        String path = uri.getPath();
        if (path.endsWith("/photo")) {
            return null;
        }
        return path.startsWith("/calls") ? "calls" : path.startsWith("/data/phones") ? "phones"
                : path.startsWith("/contacts") ? "contacts" : "sms";
    }

    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("[0-9]+") ? "_id = " + last : selection;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return table(uri) == null ? null : db.query(table(uri), projection, where(uri, selection), args, null, null, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, "" + db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
