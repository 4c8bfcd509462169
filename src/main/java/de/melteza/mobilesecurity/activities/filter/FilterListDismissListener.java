/*
 * Dialog button listener whose click only closes the dialog it is attached to.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.content.DialogInterface;

/**
 * Listener that simply dismisses the dialog.
 */
class FilterListDismissListener implements DialogInterface.OnClickListener
{
    final FilterListFragment fragment;

    FilterListDismissListener(FilterListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
