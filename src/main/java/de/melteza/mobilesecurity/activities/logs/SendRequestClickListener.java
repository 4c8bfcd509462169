/*
 * On click, pushes a RequestItem onto a new QueueManager built from the adapter's context. The
 * item carries type 4, the call filter config and the captured text. Position 17 sends code 30 and
 * position 18 sends code 31; any other position does nothing.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.view.View;

import de.melteza.mobilesecurity.mms.QueueManager;
import de.melteza.mobilesecurity.mms.RequestItem;

/**
 * Queues a request for the log entry's message id when clicked
 */
class SendRequestClickListener implements View.OnClickListener {

    final LogEntryCursorAdapter adapter;
    final int position;
    final String text;

    SendRequestClickListener(LogEntryCursorAdapter a, int p, String t) {
        adapter = a;
        this.position = p;
        this.text = t;
    }

    @Override
    public void onClick(View v) {
        // Example: position 18 queues RequestItem(4, config, text, 31).
        if (position == 17) {
            QueueManager qu = new QueueManager(adapter.mContext);

            qu.push(new RequestItem(4,
                    adapter.preferences.getCallfilterConfig(), text,
                    30));
        } else if (position == 18) {
            QueueManager qu = new QueueManager(adapter.mContext);

            qu.push(new RequestItem(4,
                    adapter.preferences.getCallfilterConfig(), text,
                    31));
        }

    }
}
