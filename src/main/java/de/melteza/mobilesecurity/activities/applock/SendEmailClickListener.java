/*
 * On click, shows ProtectApp's dialog with id 5 and starts a SendPasswordEmailTask owned by this
 * listener, which later dismisses the activity's progress dialog.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class SendEmailClickListener implements DialogInterface.OnClickListener {
	final ProtectApp activity;

	SendEmailClickListener(final ProtectApp activity){
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.showDialog(5);
		new SendPasswordEmailTask(this).execute();
	}
}
