/*
 * On confirmation, resets the settings fragment's values, refreshes its displayed state and closes
 * the dialog, in that order.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class ResetConfirmClickListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    ResetConfirmClickListener(SettingsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.resetValues();
        fragment.updateState();
        SettingsFragment.closeDialog();
    }
}
