/*
 * Cancel listener for the URL edit dialog. Its onCancel is empty, so cancelling closes the dialog
 * without saving anything.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.content.DialogInterface;

class EditUrlDialogCancelListener implements DialogInterface.OnCancelListener {
    final BrowserUrlListFragment.BrowserEditUrlDialog dialog;

    EditUrlDialogCancelListener(BrowserUrlListFragment.BrowserEditUrlDialog dialog) {
        this.dialog = dialog;
    }

    public void onCancel(DialogInterface dialogInterface) {
    }
}
