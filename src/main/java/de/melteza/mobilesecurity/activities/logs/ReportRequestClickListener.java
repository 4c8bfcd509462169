/*
 * Queues a request for the given phone number when a log detail button is clicked. It carries the
 * call-filter configuration from preferences. The request code depends on the current entry's
 * message id, or else on the action code.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.view.View;

import de.melteza.mobilesecurity.mms.QueueManager;
import de.melteza.mobilesecurity.mms.RequestItem;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

class ReportRequestClickListener implements View.OnClickListener {

  final LogDetail detail;

  final MobileSecurityPreferences preferences;

  final String phoneNumber;

  final int actionCode;

  ReportRequestClickListener(LogDetail logDetail, MobileSecurityPreferences mobileSecurityPreferences, String number,
      int code) {
    detail = logDetail;

    preferences = mobileSecurityPreferences;

    phoneNumber = number;

    actionCode = code;
  }

  @Override
  public void onClick(View v) {
    // find out what was requested

    if (LogDetail.currentEntry.getMessageId() == 17) {
      // Message id 17 is checked first, so it takes precedence even when actionCode is 18; this
      // path queues code 30.
      QueueManager queueManager = new QueueManager(detail.getApplicationContext());
      queueManager.push(new RequestItem(4, preferences.getCallfilterConfig(),
          phoneNumber, 30));
    }
    else if (actionCode == 18) {
      // Reached only when the message id isn't 17; any other action code queues nothing.
      QueueManager queueManager = new QueueManager(detail.getApplicationContext());
      queueManager.push(new RequestItem(4, preferences.getCallfilterConfig(),
              phoneNumber, 31));
    }
  }
}
