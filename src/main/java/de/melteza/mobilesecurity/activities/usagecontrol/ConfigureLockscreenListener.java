/*
 * Dialog button handler that, whatever button index arrives, calls configurateLockscreen on the
 * owner held by the home dialog fragment.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.DialogInterface;

class ConfigureLockscreenListener implements DialogInterface.OnClickListener
{
    final NewLockedLocationFragment.MyHomeDialogFragment dialogFragment;

    ConfigureLockscreenListener(NewLockedLocationFragment.MyHomeDialogFragment fragment)
    {
        this.dialogFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialogFragment.owner.configurateLockscreen();
    }
}
