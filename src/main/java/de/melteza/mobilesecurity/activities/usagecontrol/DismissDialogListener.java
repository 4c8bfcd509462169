/*
 * Button handler that closes its dialog and nothing more; unlike the answer check, it never
 * unlocks the screen or clears the typed input.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.DialogInterface;

/**
 * Listener class to dismiss a Dialog.
 * 
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
	final GDataLockscreenActivity activity;
	
	DismissDialogListener(GDataLockscreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
	}
}
