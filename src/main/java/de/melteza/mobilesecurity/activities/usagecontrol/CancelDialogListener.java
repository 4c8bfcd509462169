/*
 * Dialog button handler that only closes the dialog it belongs to; the activity reference it holds
 * is not used to change any lockscreen state.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.DialogInterface;

/**
 * Listener class to dismiss a Dialog.
 * 
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
	final GDataLockscreenActivity activity;
	
	CancelDialogListener(GDataLockscreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
	}
}
