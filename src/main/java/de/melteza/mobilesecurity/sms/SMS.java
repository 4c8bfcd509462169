package de.melteza.mobilesecurity.sms;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One SMS with the columns of the system SMS store. type 1 is received, 2 sent.
 */
public class SMS {
    private final String address;
    private final long date;
    private final int protocol;
    private final boolean read;
    private final int status;
    private final int type;
    private final boolean replyPathPresent;
    private final String body;
    private final String serviceCenter;
    private final boolean locked;

    public SMS(String address, long date, int protocol, boolean read, int status, int type, boolean replyPathPresent,
               String body, String serviceCenter, boolean locked) {
        this.address = address;
        this.date = date;
        this.protocol = protocol;
        this.read = read;
        this.status = status;
        this.type = type;
        this.replyPathPresent = replyPathPresent;
        this.body = body;
        this.serviceCenter = serviceCenter;
        this.locked = locked;
    }

    /**
     * Reads a row of the system SMS store or of the hidden sms table; columns the row lacks are
     * 0, false or null.
     */
    public SMS(Cursor cursor) {
        this(string(cursor, "address"), number(cursor, "date"), (int) number(cursor, "protocol"), number(cursor, "read") == 1,
                (int) number(cursor, "status"), (int) number(cursor, "type"), number(cursor, "reply_path_present") == 1,
                string(cursor, "body"), string(cursor, "service_center"), number(cursor, "locked") == 1);
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    public String getAddress() {
        return address;
    }

    public long getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    /**
     * @return the values for the system SMS store; the hidden sms table keeps address, date,
     *         read, type and body of them
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("date", date);
        values.put("protocol", protocol);
        values.put("read", read ? 1 : 0);
        values.put("status", status);
        values.put("type", type);
        values.put("reply_path_present", replyPathPresent ? 1 : 0);
        values.put("body", body);
        values.put("service_center", serviceCenter);
        values.put("locked", locked ? 1 : 0);
        return values;
    }
}
