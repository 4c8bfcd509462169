package de.melteza.mobilesecurity.activities.logs;

import android.content.Context;
import android.database.Cursor;

import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity2g.R;

import java.text.ParseException;

/**
 * One row of the security hub log (table reports) as the list shows it: collapsed to its text, or
 * expanded with the details and the actions of its event.
 */
class ExpandableListItem {

  final long id;

  final String date;

  final int status;

  final LogEntry entry;

  private boolean expanded;

  private int expandedLayoutId;

  ExpandableListItem(Context context, Cursor cursor) {
    id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
    date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
    status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
    entry = new LogEntry(context);
    entry.setMessageID(cursor.getInt(cursor.getColumnIndexOrThrow("msg_id")));
    entry.setMessageExtra(cursor.getString(cursor.getColumnIndexOrThrow("msg_extra")));
  }

  int getMessageId() {
    return entry.getMessageId();
  }

  /**
   * The event's data, e.g. the number of a blocked call (17) or SMS (18).
   */
  String getMessageExtra() {
    return entry.getMessageExtra();
  }

  /**
   * The expanded part offers what can be done about the event: a scan when the last one is too
   * old (28), an update when the signatures are (27), a request to the administrator for a
   * blocked call or SMS (17, 18); other events show their details.
   */
  void setExpandedLayoutId() {
    switch (getMessageId()) {
      case 27:
        expandedLayoutId = R.layout.log_expanded_update;
        break;
      case 28:
        expandedLayoutId = R.layout.log_expanded_scan;
        break;
      case 17:
      case 18:
        expandedLayoutId = R.layout.log_expanded_request;
        break;
      default:
        expandedLayoutId = R.layout.log_expanded_details;
    }
  }

  int getExpandedLayoutId() {
    return expandedLayoutId;
  }

  void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  boolean isExpanded() {
    return expanded;
  }

  /**
   * The time of the event in the user's format; as stored if it cannot be read.
   */
  String getDisplayDate() {
    try {
      return MyDate.toUserFriendlyString(MyDate.fromString(date));
    }
    catch (ParseException e) {
      return date;
    }
  }

  /**
   * An entry with the warning or infected bit shows as a warning.
   */
  boolean isWarning() {
    return (status & (LogEntry.STATUS_WARNING | LogEntry.STATUS_INFECTED)) != 0;
  }
}
