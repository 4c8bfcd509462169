/*
 * Dialog button listener that dismisses its dialog. The which argument is ignored, so any button
 * it is attached to closes the dialog.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.content.DialogInterface;

/**
 * Just dismisses the dialog.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    
    final DebugOptions options;

    DismissDialogListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        dialog.dismiss();
    }
}
