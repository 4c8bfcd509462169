/*
 * Cancel listener for the select-time dialog that does nothing, so cancelling extends no time and
 * changes no state.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

class SelectTimeCancelListener implements DialogInterface.OnCancelListener {
    SelectTimeCancelListener(GridFragment.SelectTimeDialog selectTimeDialog) {
        dialog = selectTimeDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    final GridFragment.SelectTimeDialog dialog;
}
