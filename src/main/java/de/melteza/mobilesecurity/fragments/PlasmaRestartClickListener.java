/*
 * When the dialog button is clicked, it relaunches the app through its own launch intent, with the
 * task cleared and an extra set to true under the key AUTO_START_UPDATE.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * On clicking this button, the app is restarted with the auto start update flag set
 */
class PlasmaRestartClickListener implements DialogInterface.OnClickListener
{
    final AccountManagementPlasmaFragment fragment;

    PlasmaRestartClickListener(final AccountManagementPlasmaFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent restartIntent = fragment.getActivity().getPackageManager().getLaunchIntentForPackage(fragment.getActivity().getApplication().getApplicationInfo().packageName);
        // CLEAR_TOP removes activities that sit above the launch activity, and NEW_TASK lets the
        // intent start a task when needed.
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        restartIntent.putExtra("AUTO_START_UPDATE", true);
        fragment.startActivity(restartIntent);
    }
}
