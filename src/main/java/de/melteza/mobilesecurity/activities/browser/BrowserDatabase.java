/*
 * Stores the browser's URL lists in one SQLite table, with one row per entry holding a text date,
 * URL, title, integer type and JPEG icon blob. The type column keeps the lists apart:
 * BrowserFragment reads type 4 as its whitelist and type 8 as its blacklist. addUrlToDB inserts or
 * overwrites a row, fillArrayListWithUrls turns matching rows back into UrlBean objects, and
 * fillCursorWithUrls hands callers a cursor sorted by date. The write, list and delete methods
 * close the database when they finish, but the cursor method leaves it open because the returned
 * cursor still reads from it.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class BrowserDatabase extends SQLiteOpenHelper {



    private static final String DATABASE_NAME = "browser.db";
    private static final int DATABASE_VERSION = 1;

    private Context context;

    public static final String TABLE_URL = "history";
    public static final String TABLE_ID = "id";
    public static final String TABLE_URL_COLUMN_DATE = "date";
    public static final String TABLE_URL_COLUMN_URL = "url";
    public static final String TABLE_URL_COLUMN_TITLE = "title";
    public static final String TABLE_URL_COLUMN_ICON = "img";
    public static final String TABLE_URL_COLUMN_TYPE = "type";

    public BrowserDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The autoincrement id lets addUrlToDB get a fresh id by inserting NULL. The date is
        // stored as text, so it must round-trip through MyDate. The icon is the only column that
        // may be NULL.
        sqLiteDatabase.execSQL("create table " + TABLE_URL
                + " (" + TABLE_ID + " integer primary key autoincrement, "
                + TABLE_URL_COLUMN_DATE + " text not null, "
                + TABLE_URL_COLUMN_URL + " text not null, "
                + TABLE_URL_COLUMN_TITLE + " text not null, "
                + TABLE_URL_COLUMN_TYPE + " integer not null, "
                + TABLE_URL_COLUMN_ICON + " BLOB);");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Looks the name up in sqlite_master with the table name bound as an argument, and returns
     * true as soon as one row exists.
     */
    public boolean isTableCreated(final SQLiteDatabase db, String table) {
        boolean retVal = false;
        Cursor cursor = db
                .rawQuery(
                        "SELECT * FROM sqlite_master WHERE type = 'table' AND name = ?",
                        new String[]{table});
        if (cursor != null) {
            retVal = cursor.moveToNext();
            cursor.close();
        }
        return retVal;
    }

    public boolean hasColumn(final SQLiteDatabase db, String table,
                             String columnName) {
        boolean retVal = false;
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        if (cursor != null && columnName != null) {
            while (!retVal && cursor.moveToNext()) {
                retVal = columnName.equals(cursor.getString(1));
            }
            cursor.close();
        }
        return retVal;
    }

    public void addUrlToDB(UrlBean entry) {

        SQLiteDatabase db = this.getWritableDatabase();

        byte[] b = new byte[0];
        // The cast requires the icon to be a BitmapDrawable. It is re-encoded as JPEG at quality
        // 100. Without an icon, an empty blob is stored instead of NULL.
        Drawable d = entry.getIcon();
        if (d != null) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            b = stream.toByteArray();
        }

        // An aggregate without GROUP BY always yields one row. If entry id 7 exists, Max(id) is 7
        // and REPLACE overwrites row 7. If no row has that id, Max(id) is NULL, so SQLite assigns
        // a new autoincrement id and a plain insert happens.
        SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO " + TABLE_URL + " SELECT Max(" + TABLE_ID + "), ?, ?, ?, " + entry.getType() + ", ? FROM " + TABLE_URL + " WHERE " + TABLE_ID + " = " + entry.getId());
        // The date goes through MyDate so fillArrayListWithUrls can parse it back with
        // MyDate.fromString. String.valueOf turns a null field into the text "null", which
        // satisfies the not-null columns.
        stmt.bindString(1, String.valueOf(MyDate.toFormatedString(entry.getDate())));
        stmt.bindString(2, String.valueOf(entry.getUrl()));
        stmt.bindString(3, String.valueOf(entry.getTitle()));
        stmt.bindBlob(4, b);
        stmt.executeInsert();

        db.close();
    }

    public ArrayList<UrlBean> fillArrayListWithUrls (int type) {
        ArrayList<UrlBean> entries = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery("SELECT * FROM " + TABLE_URL + " WHERE " + TABLE_URL_COLUMN_TYPE + " = ?", new String[] {String.valueOf(type)});
        if (null != result) {
            while (result.moveToNext()) {
                UrlBean entry = new UrlBean();
                entry.setId(result.getInt(result.getColumnIndex(TABLE_ID)));
                String date = result.getString(result.getColumnIndex(TABLE_URL_COLUMN_DATE));
                try {
                    // An unparseable date is replaced by the current time, so the entry is still
                    // listed instead of being dropped.
                    entry.setDate(MyDate.fromString(date));
                } catch (ParseException pe) {
                    MyLog.d("Parsing date [" + date + "] failed: " + pe.getStackTrace());
                    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                    entry.setDate(calendar.getTime());
                }
                
                entry.setUrl(result.getString(result.getColumnIndex(TABLE_URL_COLUMN_URL)));
                entry.setTitle(result.getString(result.getColumnIndex(TABLE_URL_COLUMN_TITLE)));

                // The stored blob is decoded back into a Drawable, using the entry id as its
                // source name.
                Drawable drawable = Drawable.createFromStream(new ByteArrayInputStream(result.getBlob(result.getColumnIndex(TABLE_URL_COLUMN_ICON))), String.valueOf(entry.getId()));

                entry.setIcon(drawable);

                entry.setType(result.getInt(result.getColumnIndex(TABLE_URL_COLUMN_TYPE)));

                entries.add(entry);
            }

            result.close();
        }

        db.close();

        return entries;
    }

    public Cursor fillCursorWithUrls(int type) {
        Cursor logCursor = null;
        String whereString = TABLE_URL_COLUMN_TYPE + " = " + type;
        SQLiteDatabase db = getReadableDatabase();
        try {

            // Rows are sorted by the date text in descending order. The result is null if the
            // query throws. The database stays open because the returned cursor depends on it.
            logCursor = db.query(TABLE_URL, null, whereString, null, null, null, TABLE_URL_COLUMN_DATE + " DESC");
        } catch (Exception e) {
            MyLog.d("Exception while executing fillCursorWithLogs(): " + e);

        }
        return logCursor;
    }

    public void deleteRowFromTableById(String tableName, int id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes the row with this id from whichever table is named, so that table needs an id
        // column.
        db.delete(tableName, TABLE_ID + "= ?", new String[]{""+id});
        db.close();
    }


}
