/*
 * Negative button listener for the URL edit dialog. Its onClick is empty, and the AlertDialog
 * closes itself after the button press, leaving stored entries unchanged.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.content.DialogInterface;

class EditUrlDialogNegativeListener implements DialogInterface.OnClickListener {
    final BrowserUrlListFragment.BrowserEditUrlDialog dialog;

    EditUrlDialogNegativeListener(BrowserUrlListFragment.BrowserEditUrlDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
