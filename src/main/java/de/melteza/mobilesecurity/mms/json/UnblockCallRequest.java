package de.melteza.mobilesecurity.mms.json;

import android.content.Context;
import android.database.Cursor;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Requests about blocked calls (mdmrequests of type 4, e.g. action 30 or 31 for a phone number)
 * that flagItemsToSend moved to status 4, for the management server (PUT requestunblockcall).
 */
public class UnblockCallRequest {

    /** a request about a phone number */
    static class Item {
        private String Configuration;
        private String PhoneNumber;
        private Integer Action;
        private Date Date;
    }

    private List<Item> Items = new ArrayList<Item>();

    public UnblockCallRequest(Context context) {
        Cursor cursor = DatabaseHelper.getDatabase(context, getClass().getName()).rawQuery(
                "SELECT profile, identifier, action, queued FROM mdmrequests WHERE type = 4 AND status = 4", null);
        while (cursor.moveToNext()) {
            Item item = new Item();
            item.Configuration = cursor.getString(0);
            item.PhoneNumber = cursor.getString(1);
            item.Action = cursor.getInt(2);
            try {
                item.Date = MyDate.fromString(cursor.getString(3));
            } catch (ParseException e) {
                MyLog.d("Parsing date failed: [" + cursor.getString(3) + "].");
            }
            Items.add(item);
        }
        cursor.close();
        DatabaseHelper.close(getClass().getName());
    }

    public List<Item> getItems() {
        return Items;
    }

    /** marks every pending (status 0) call request as in flight, so the next request takes it */
    public static void flagItemsToSend(Context context) {
        DatabaseHelper.getDatabase(context, "UCR.flagItemsToSend")
                .execSQL("UPDATE mdmrequests SET status = 4 WHERE type = 4 AND status = 0");
        DatabaseHelper.close("UCR.flagItemsToSend");
    }

    /** only requests still in flight are completed; later ones stay pending for the next round */
    public static void flagSuccess(Context context) {
        DatabaseHelper.getDatabase(context, "UCR.flagSuccess").execSQL(
                "UPDATE mdmrequests SET status = 1, sent = current_timestamp WHERE type = 4 AND status = 4");
        DatabaseHelper.close("UCR.flagSuccess");
    }
}
