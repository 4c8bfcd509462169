/*
 * Click listener for an exit dialog that hides the task icon built from the activity and then
 * finishes the activity, whichever button was pressed.
 */
package de.melteza.mobilesecurity.util;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import de.melteza.mobilesecurity.receiver.TaskIcon;

final class ExitDialogConfirmListener implements DialogInterface.OnClickListener{

    final FragmentActivity activity;

    ExitDialogConfirmListener(final FragmentActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        new TaskIcon(activity).hide();
        activity.finish();
    }
}
