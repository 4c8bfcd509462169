/*
 * Counts seconds on a background thread for the dialog activity and writes the count into that
 * activity's elapsedSeconds field. After each step it posts an empty message to the activity's
 * handler, which redraws the label. The progress and finish hooks are empty, so all visible work
 * happens through that handler.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.os.AsyncTask;

class CountdownTask extends AsyncTask {
    final WidgetDialogActivity activity;

    CountdownTask(WidgetDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.runCountdown();
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onCountdownFinished((String) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        this.onCountdownProgress((Void[]) values);
    }

    // Ticks once per second until the duration is over or the countdown was stopped.
    protected String runCountdown(String... params) {
        // The loop runs at most DURATION times and stops early once the shared static stop flag is
        // set.
        for(int i = 0; i < WidgetDialogActivity.DURATION && !WidgetDialogActivity.IS_STOPPED; i++) {
            // This message is sent before sleeping, so the current remaining time is shown at
            // once.
            this.activity.handler.sendEmptyMessage(0);

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // An interrupted sleep clears the interrupt flag and still counts as a full tick.
                Thread.interrupted();
            }

            ++this.activity.elapsedSeconds;
            // This second message shows the new value. On the last pass it sees zero remaining, so
            // the handler finishes the dialog.
            this.activity.handler.sendEmptyMessage(0);
        }

        // The returned value only reaches onCountdownFinished, which ignores it.
        return "";
    }

    protected void onCountdownFinished(String result) {
    }

    protected void onCountdownProgress(Void... values) {
    }
}
