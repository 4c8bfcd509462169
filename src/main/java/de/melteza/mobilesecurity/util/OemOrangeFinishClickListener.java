/*
 * Click listener that finishes the given activity whichever dialog button is pressed, so every
 * choice in the dialog leaves that screen.
 */
package de.melteza.mobilesecurity.util;

import android.content.DialogInterface;
import android.support.v7.app.ActionBarActivity;

class OemOrangeFinishClickListener implements DialogInterface.OnClickListener {
    final OemOrange orange;
    final ActionBarActivity activity;

    OemOrangeFinishClickListener(OemOrange orange, ActionBarActivity activity) {
        this.orange = orange;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();

    }
}
