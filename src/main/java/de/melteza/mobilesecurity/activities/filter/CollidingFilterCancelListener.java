/*
 * Handles the cancel button of the colliding-filter warning by leaving the group inactive,
 * refreshing the list, closing the dialog and then calling MyUtil.getLocation with the host
 * activity.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.content.DialogInterface;

import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Listener for the cancel event that refuses execution of the filter.
 */
class CollidingFilterCancelListener implements DialogInterface.OnClickListener
{
    final CollidingFilterDialogFragment dialog;

    CollidingFilterCancelListener(CollidingFilterDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Drops the activation the toggle asked for, so the adapter refresh below shows the group
        // as inactive.
        this.dialog.filterGroup.setActivated(false);
        this.dialog.fragment.adapter.notifyDataSetChanged();
        dialog.dismiss();
        MyUtil.getLocation(this.dialog.getActivity());
    }
}
