/*
 * Cancel listener for an exit dialog. Cancelling has the same effect as confirming: it hides the
 * task icon built from the activity, then finishes that activity.
 */
package de.melteza.mobilesecurity.util;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import de.melteza.mobilesecurity.receiver.TaskIcon;

final class ExitDialogCancelListener implements DialogInterface.OnCancelListener{

    final FragmentActivity activity;

    ExitDialogCancelListener(final FragmentActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        new TaskIcon(activity).hide();
        activity.finish();
    }
}
