/*
 * Dialog button listener that dismisses whichever dialog was clicked, whatever button fired the
 * event.
 */
package de.melteza.mobilesecurity.util;

import android.content.DialogInterface;

/**
     * Click listener that dismisses the dialog.
     */
    public final class DismissDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

    }
