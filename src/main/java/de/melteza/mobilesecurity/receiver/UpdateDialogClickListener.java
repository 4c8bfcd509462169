/*
 * Positive-button handler for an update dialog. It carries the activity, package name and version
 * info that TaskIcon.startUpdateService needs.
 */
package de.melteza.mobilesecurity.receiver;

import android.app.Activity;
import android.content.DialogInterface;

@SuppressWarnings("synthetic-access")
class UpdateDialogClickListener implements DialogInterface.OnClickListener
    {
    final TaskIcon taskIcon;
    final Activity activity;
    final String   packageName;
    final String   versionInfo;

    UpdateDialogClickListener(final TaskIcon taskIcon, final Activity activity, final String packageName, final String versionInfo)
        {
        this.taskIcon = taskIcon;
        this.activity = activity;
        this.packageName = packageName;
        this.versionInfo = versionInfo;
        }

    @Override
    public void onClick(DialogInterface dialog, int which)
        {
        // The update service is started first. Only after that is the current time in milliseconds
        // stored as the time of the last periodic update, in TaskIcon's preferences.
        this.taskIcon.startUpdateService(this.activity, this.packageName, this.versionInfo);
            taskIcon.preferences.setTimeOfLastPeriodicUpdate(System.currentTimeMillis());
        }
    }
