/*
 * Tries to show the signatures-outdated dialog on the given activity via TaskIcon, passing 5 and
 * LogFragment's shared callback. When that call returns null, it instead launches Main by class
 * name with an extra that asks it to show the dialog there.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.melteza.mobilesecurity.receiver.TaskIcon;

final class SigsOutdatedClickListener implements View.OnClickListener {

    final Context context;
    final FragmentActivity activity;

    SigsOutdatedClickListener(Context c, FragmentActivity a) {
        context = c;
        activity = a;
    }

    @Override
    public void onClick(View v) {
        TaskIcon taskIcon = new TaskIcon(context);

        if (taskIcon.showSigsOutdatedDialog(activity, 5, LogFragment.sigsOutdatedCallback) == null) {
            Intent i = new Intent();
            i.putExtra("showSigsOutdatedDialog", true);
            // NEW_TASK allows starting from the stored context; CLEAR_TOP brings an existing Main
            // forward instead of adding another.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setClassName(context, "de.melteza.mobilesecurity.intents.Main");

            context.startActivity(i);
        }
    }
}
