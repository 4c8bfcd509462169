/*
 * On click, asks the owning ProtectApp to show its dialog with id 2 through showDialog; nothing
 * else happens.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class ShowResendEmailDialogListener implements DialogInterface.OnClickListener {
	final ProtectApp activity;

	ShowResendEmailDialogListener(final ProtectApp activity){
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.showDialog(2);
	}
}
