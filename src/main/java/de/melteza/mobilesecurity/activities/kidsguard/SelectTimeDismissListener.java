/*
 * Button listener for the select-time dialog whose click does nothing, so pressing it extends no
 * app's time, unlike ExtendTimeConfirmListener.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

class SelectTimeDismissListener implements DialogInterface.OnClickListener {
    SelectTimeDismissListener(GridFragment.SelectTimeDialog selectTimeDialog) {
        dialog = selectTimeDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing
    }

    final GridFragment.SelectTimeDialog dialog;
}
