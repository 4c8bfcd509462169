/*
 * Dialog button handler that closes the dialog through the static SettingsFragment.closeDialog,
 * whichever button was pressed.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    DialogDismissClickListener(SettingsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SettingsFragment.closeDialog();
    }
}
