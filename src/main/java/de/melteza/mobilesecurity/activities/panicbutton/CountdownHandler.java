/*
 * Turns each empty message from the countdown task into a label update on the dialog activity. It
 * reads the duration and the elapsed seconds straight from that activity.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final WidgetDialogActivity activity;

    CountdownHandler(WidgetDialogActivity activity) {
        super();
        this.activity = activity;
    }

    // Shows the remaining seconds and closes the dialog when the countdown reaches zero.
    @Override
    public void handleMessage(Message message) {
        // A message that arrives while the activity has no label yet is dropped and does not
        // finish the dialog.
        if(this.activity.textView != null) {
            this.activity.textView.setText("" + (WidgetDialogActivity.DURATION - this.activity.elapsedSeconds));
            // The dialog finishes only on an exact zero. For example, with a duration of 5 and 5
            // elapsed seconds, the label shows 0 and then closes.
            if(WidgetDialogActivity.DURATION - this.activity.elapsedSeconds == 0) {
                this.activity.finish();
            }
        }

    }
}
