/*
 * Collects stored report entries that are marked for sending into a common report put request,
 * newest first. mapMessageId translates each row's message id into the report's own id set, and
 * sanitizeMessageData blanks the extra text for some ids before the item is added. Rows whose date
 * cannot be parsed are logged and left out.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.commonreport.Item;
import de.melteza.mobilesecurity.mms.json.base.commonreport.PutRequest;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyLog;

import java.text.ParseException;

public class CommonReportPutRequest extends PutRequest {

  /**
   * Id sent for any message id that mapMessageId does not list.
   */
  public static final int UNKNOWN = 9999;

  public CommonReportPutRequest(Context context, MobileSecurityPreferences ecurityPreferences) {
    SQLiteDatabase report = DatabaseHelper.getDatabase(context, getClass().getName());
    Cursor cursor;
    // status & 4 tests a single bit: a status of 5 (binary 101) is selected, a status of 3 (binary
    // 011) is not.
    String sql = "SELECT date, msg_id, msg_extra FROM reports WHERE status & 4 <> 0 ";
    sql += "AND (msg_id IN (19, 20, 24, 23,18,17,34,35,36,37,38,39,40,25,26,13,32,28,27,21,30,31,42,49)) ";
    sql += "ORDER BY date DESC";

    cursor = report.rawQuery(sql, null);

    while (cursor.moveToNext()) {
      Integer msgId = cursor.getInt(cursor.getColumnIndex("msg_id"));
      String date = cursor.getString(cursor.getColumnIndex("date"));
      String msgData = cursor.getString(cursor.getColumnIndex("msg_extra"));
      // Sanitizing uses the raw database id, before mapMessageId replaces it.
      msgData = sanitizeMessageData(msgId, msgData);
      try {
        getItems().add(new Item()
            .withMessageId(mapMessageId(msgId))
            .withMessageData(msgData)
            .withDate(MyDate.fromString(date)));
      }
      catch (ParseException e) {
        MyLog.d("Parsing date from [" + date + "] failed: " + e.getStackTrace());
      }
    }
    withItems(getItems());
    cursor.close();
    // Closed with the same class-name tag that was used to open the database above.
    DatabaseHelper.close(getClass().getName());
  }

  /**
   * Ids 21, 30, 31, 32 and 42 fall through to a single assignment and are sent with empty detail;
   * every other id keeps its text, null included.
   */
  private String sanitizeMessageData(int messageId, String detail) {
    switch (messageId) {
    case 21:
    case 30:
    case 31:
    case 32:
    case 42:
      detail = "";
    }
    return detail;
  }

  /**
   * Every id in the query's list has a case here, so UNKNOWN is returned only for ids outside that
   * list.
   */
  private int mapMessageId(int messageId) {
    switch (messageId) {
    case 21:
      return Item.MessageIds.SIM_CHANGED;
    case 24:
      return Item.MessageIds.CALL_HIDDEN;
    case 23:
      return Item.MessageIds.SMS_HIDDEN;
    case 17:
      return Item.MessageIds.OUTGOING_CALL_BLOCKED;
    case 18:
      return Item.MessageIds.INCOMMING_CALL_BLOCKED;
    case 34:
      return Item.MessageIds.LOCATE;
    case 35:
      return Item.MessageIds.LOCK_SUCCESS;
    case 36:
      return Item.MessageIds.LOCK_PASSWORD_RESET;
    case 37:
      return Item.MessageIds.LOCK_NO_PASSWORD;
    case 38:
      return Item.MessageIds.LOCK_FAIL;
    case 39:
      return Item.MessageIds.SET_PASSWORD_SUCCESS;
    case 40:
      return Item.MessageIds.SET_PASSWORD_FAIL;
    case 30:
      return Item.MessageIds.STORAGE_ENCRYPTION_FAIL;
    case 31:
      return Item.MessageIds.STORAGE_ENCRYPTION_SUCCESS;
    case 32:
      return Item.MessageIds.ROOTED_DEVICE;
    case 42:
      return Item.MessageIds.SET_CAMERA_STATE_FAIL;
    case 13:
      return Item.MessageIds.PHISHING_SITE_DETECTED;
    case 20:
      return Item.MessageIds.APP_BLOCKED;
    case 19:
      return Item.MessageIds.APP_LOCKED;
    case 25:
      return Item.MessageIds.HASHCODE_MISMATCH;
    case 26:
      return Item.MessageIds.HASHCODE_BLOCK_APP;
    case 27:
      return Item.MessageIds.SIGS_OUTDATED;
    case 28:
      return Item.MessageIds.SCAN_OUTDATED;
    case 49:
      return Item.MessageIds.APP_PROTECTION_DISABLED;
    default:
      return UNKNOWN;
    }
  }
}
