/*
 * ServerDialog puts this click handler on the OK button of the changed-computer-id question. It
 * dismisses the given fragment if there is one, then runs TaskConfirmComputerIdChanged with the
 * stored activity and listener.
 */
package de.melteza.mobilesecurity.updateserver.dialog;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import de.melteza.mobilesecurity.updateserver.TaskConfirmComputerIdChanged;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;

final class ConfirmComputerIdChangedListener implements DialogInterface.OnClickListener {
    ServerStatusListener listener;
    FragmentActivity activity;
    DialogFragment fragment;

    ConfirmComputerIdChangedListener(DialogFragment fragment, FragmentActivity activity, ServerStatusListener listener) {
        this.fragment = fragment;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Null-guarded so that it can be built without a fragment; the task then still runs.
        if (fragment != null) {
            fragment.dismiss();
        }
        // The task is created fresh on each click rather than reused.
        new TaskConfirmComputerIdChanged(activity, listener).execute();
    }


}
