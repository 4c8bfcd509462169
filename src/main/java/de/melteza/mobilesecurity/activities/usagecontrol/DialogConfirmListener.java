/*
 * Dialog button handler that, for any button index, asks the owning fragment for its validation
 * error and does nothing further.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener
{
    final NewLockedLocationFragment fragment;

    DialogConfirmListener(NewLockedLocationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.getValidationError();
    }
}
