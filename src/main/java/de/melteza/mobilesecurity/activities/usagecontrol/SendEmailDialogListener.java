package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.DialogInterface;

/**
 * Listener class to send the Email for the password
 * 
 */
class SendEmailDialogListener implements DialogInterface.OnClickListener {
	final GDataLockscreenActivity activity;
	
	SendEmailDialogListener(GDataLockscreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
        new SendPasswordEmailTask(this).execute();
	}
}
