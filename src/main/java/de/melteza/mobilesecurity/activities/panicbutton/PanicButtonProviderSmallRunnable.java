/*
 * Runs on its own thread for the small widget. It waits the countdown length, then triggers panic
 * actions and vibrates unless stopped. It takes the widget id from the static WIDGET_ID field, not
 * from a constructor argument.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.Context;

import de.melteza.mobilesecurity.util.MyUtil;

class PanicButtonProviderSmallRunnable implements Runnable {
    final PanicButtonProviderSmall provider;
    final Context context;

    PanicButtonProviderSmallRunnable(PanicButtonProviderSmall provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    // Waits for the countdown, then fires the panic actions unless they were cancelled.
    @Override
    public void run() {
        // This thread raises the same shared running flag as the other widget runnables.
        WidgetDialogActivity.WIDGET_THREAD_IS_RUNNING = true;

        try {
            // The long literal makes the product long, so 10 seconds gives 10000 ms.
            Thread.sleep(WidgetDialogActivity.DURATION * 1000L);
        } catch (InterruptedException e) {
        }

        if(!WidgetDialogActivity.IS_STOPPED) {
            // The widget id is read at trigger time, so a WIDGET_ID changed during the wait is the
            // one used.
            this.provider.triggerPanic(this.context, WidgetDialogActivity.WIDGET_ID);
            MyUtil.startVibrate(this.context);
        }

        WidgetDialogActivity.WIDGET_THREAD_IS_RUNNING = false;
    }
}
