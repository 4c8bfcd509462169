/*
 * Listener for a dialog button that keeps the TaskIcon it was built with; its click handler has an
 * empty body, so clicking runs no code here.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
    {
    final TaskIcon taskIcon;

    CancelClickListener(final TaskIcon taskIcon)
        {
        this.taskIcon = taskIcon;
        }

    @Override
    public void onClick(DialogInterface dialog, int which)
        {
        }
    }
