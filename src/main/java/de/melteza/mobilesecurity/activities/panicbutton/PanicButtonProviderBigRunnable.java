/*
 * Runs on its own thread after the large widget is pressed. It waits out the countdown, then
 * triggers the panic actions and vibrates, unless the shared stop flag was set in the meantime. It
 * raises the shared running flag for the length of the wait.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.Context;

import de.melteza.mobilesecurity.util.MyUtil;

class PanicButtonProviderBigRunnable implements Runnable {
    final PanicButtonProviderBig provider;
    final Context context;
    final int widgetId;

    PanicButtonProviderBigRunnable(PanicButtonProviderBig provider, Context context, int widgetId) {
        this.provider = provider;
        this.context = context;
        this.widgetId = widgetId;
    }

    // Waits for the countdown, then fires the panic actions unless they were cancelled.
    @Override
    public void run() {
        // The flag stays raised for the whole wait and is cleared at the end, whether or not the
        // panic fires.
        WidgetDialogActivity.WIDGET_THREAD_IS_RUNNING = true;

        try {
            // DURATION * 1000 is computed as an int and then widened; a duration of 10 gives 10000
            // ms.
            Thread.sleep((long)(WidgetDialogActivity.DURATION * 1000));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The stop flag is read only once, after the sleep, so a stop at any point during the wait
        // cancels the trigger.
        if(!WidgetDialogActivity.IS_STOPPED) {
            this.provider.triggerPanic(this.context, this.widgetId);
            MyUtil.startVibrate(this.context);
        }

        WidgetDialogActivity.WIDGET_THREAD_IS_RUNNING = false;
    }
}
