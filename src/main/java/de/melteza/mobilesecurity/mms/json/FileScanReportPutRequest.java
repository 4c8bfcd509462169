package de.melteza.mobilesecurity.mms.json;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The results of the device's scans (report rows of message 11 flagged with status bit 4, as
 * CommonReportPutRequest takes them), newest first, for the management server (PUT
 * filescanreport). A result's extra reads "job|apps|files|viruses|pups|milliseconds|details|
 * signature date|".
 */
public class FileScanReportPutRequest {

    /** the result of one scan */
    static class Item {
        private Date Date;
        private String ScanJob;
        private Integer AppsScanned;
        private Integer FilesScanned;
        private Integer Viruses;
        private Integer Pups;
        private Long Duration;
        private String Details;
        private Date SignatureDate;
    }

    private List<Item> Items = new ArrayList<Item>();

    public FileScanReportPutRequest(Context context, MobileSecurityPreferences preferences) {
        Cursor cursor = DatabaseHelper.getDatabase(context, getClass().getName()).rawQuery(
                "SELECT date, msg_extra FROM reports WHERE status & 4 <> 0 AND msg_id = 11 ORDER BY date DESC", null);
        while (cursor.moveToNext()) {
            String[] parts = cursor.getString(1) == null ? new String[0] : cursor.getString(1).split("\\|", -1);
            if (parts.length < 9) {
                continue;
            }
            try {
                Item item = new Item();
                item.Date = MyDate.fromString(cursor.getString(0));
                item.ScanJob = parts[0];
                item.AppsScanned = Integer.valueOf(parts[1]);
                item.FilesScanned = Integer.valueOf(parts[2]);
                item.Viruses = Integer.valueOf(parts[3]);
                item.Pups = Integer.valueOf(parts[4]);
                item.Duration = Long.valueOf(parts[5]);
                // the details may hold "|" themselves
                item.Details = TextUtils.join("|", Arrays.copyOfRange(parts, 6, parts.length - 2));
                item.SignatureDate = new Date(Long.parseLong(parts[parts.length - 2]));
                Items.add(item);
            } catch (ParseException e) {
                MyLog.d("Parsing date from [" + cursor.getString(0) + "] failed: " + e);
            } catch (NumberFormatException e) {
                MyLog.d("Scan result [" + cursor.getString(1) + "] left out: " + e);
            }
        }
        cursor.close();
        DatabaseHelper.close(getClass().getName());
    }

    public List<Item> getItems() {
        return Items;
    }
}
