/*
 * Forwards a click on any button of the accessibility info dialog to that dialog's listener, and
 * does nothing when no listener is set.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class AccessibilityInfoDialogButtonListener implements DialogInterface.OnClickListener {
    final AccessibilityInfoDialog dialog;

    AccessibilityInfoDialogButtonListener(AccessibilityInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onClicked();
        }
    }
}
