/*
 * Cancel listener that finishes the given activity when its dialog is cancelled, so backing out of
 * the dialog also leaves that screen.
 */
package de.melteza.mobilesecurity.util;

import android.content.DialogInterface;
import android.support.v7.app.ActionBarActivity;

class OemOrangeFinishCancelListener implements DialogInterface.OnCancelListener {
    final OemOrange orange;
    final ActionBarActivity activity;

    OemOrangeFinishCancelListener(OemOrange orange, ActionBarActivity activity) {
        this.orange = orange;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
