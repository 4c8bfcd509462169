package de.melteza.mobilesecurity.activities.logs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

/**
 * One log entry (currentEntry) with its details. For a blocked call (17) or SMS (18) it offers
 * to ask the administrator to allow the number.
 */
public class LogDetail extends GdActivity {

  static ExpandableListItem currentEntry;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (currentEntry == null) {
      finish();
      return;
    }
    setContentView(R.layout.log_expanded_request);
    ((TextView) findViewById(R.id.log_expanded_text)).setText(currentEntry.entry.getMessage(this, true));
    View request = findViewById(R.id.log_button_request);
    int messageId = currentEntry.getMessageId();
    if (messageId == 17 || messageId == 18) {
      request.setOnClickListener(new ReportRequestClickListener(this, new MobileSecurityPreferences(this),
          currentEntry.getMessageExtra(), messageId));
    }
    else {
      request.setVisibility(View.GONE);
    }
  }
}
