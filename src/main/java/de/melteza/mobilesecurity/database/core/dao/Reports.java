package de.melteza.mobilesecurity.database.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.util.MyDate;

import java.util.Date;

/**
 * Access to the reports table, the events of the security hub log (LogEntry).
 */
public class Reports {

    private static ContentValues toValues(final LogEntry logEntry) {
        final ContentValues values = new ContentValues();
        values.put("date", logEntry.getDate());
        values.put("msg_id", logEntry.getMessageId());
        values.put("msg_extra", logEntry.getMessageExtra());
        values.put("profile", logEntry.getProfile());
        values.put("status", logEntry.getStatus());
        return values;
    }

    /**
     * Adds the entry.
     * 
     * @return the row id of the new entry, -1 on failure
     */
    public static long insert(final Context context, final LogEntry logEntry) {
        final long id = DatabaseHelper.getDatabase(context, "Reports.insert").insert("reports", null,
                toValues(logEntry));
        DatabaseHelper.close("Reports.insert");
        return id;
    }

    /**
     * Replaces the entries with the entry's message id in its profile by the entry, so the log
     * keeps one entry of that event; adds it if there is none.
     */
    public static void insertOrReplace(final Context context, final LogEntry logEntry) {
        final SQLiteDatabase database = DatabaseHelper.getDatabase(context, "Reports.insertOrReplace");
        final String profile = logEntry.getProfile() == null ? "" : logEntry.getProfile();
        database.beginTransaction();
        try {
            database.delete("reports", "msg_id = ? AND IFNULL(profile, '') = ?",
                    new String[] { String.valueOf(logEntry.getMessageId()), profile });
            database.insert("reports", null, toValues(logEntry));
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            DatabaseHelper.close("Reports.insertOrReplace");
        }
    }

    /**
     * Deletes every entry with this message id.
     */
    public static void deleteLogEntryByMsgId(final Context context, final int messageId) {
        DatabaseHelper.getDatabase(context, "Reports.deleteLogEntryByMsgId").delete("reports", "msg_id = ?",
                new String[] { String.valueOf(messageId) });
        DatabaseHelper.close("Reports.deleteLogEntryByMsgId");
    }

    /**
     * Moves the entries with this message id to now.
     * 
     * @return false if there is no such entry
     */
    public static boolean updateDateInLogEntryByMsgId(final Context context, final int messageId) {
        final ContentValues values = new ContentValues();
        values.put("date", MyDate.toFormatedString(new Date()));
        final int rows = DatabaseHelper.getDatabase(context, "Reports.updateDateInLogEntryByMsgId").update(
                "reports", values, "msg_id = ?", new String[] { String.valueOf(messageId) });
        DatabaseHelper.close("Reports.updateDateInLogEntryByMsgId");
        return rows > 0;
    }

    /**
     * @param profile
     *            the profile whose entries are wanted; empty for the entries of all profiles
     * @return the entries, newest first, with the columns of the reports table
     */
    public static Cursor fillCursorWithLogs(final Context context, final String profile) {
        final SQLiteDatabase database = DatabaseHelper.getDatabase(context, "Reports.fillCursorWithLogs");
        if (profile == null || profile.length() == 0) {
            return database.query("reports", null, null, null, null, null, "date DESC, id DESC");
        }
        return database.query("reports", null, "profile = ?", new String[] { profile }, null, null,
                "date DESC, id DESC");
    }
}
