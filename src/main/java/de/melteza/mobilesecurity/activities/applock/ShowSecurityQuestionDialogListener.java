/*
 * On click, asks the owning ProtectApp to show its dialog with id 3 via showDialog; the clicked
 * dialog and button are ignored.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class ShowSecurityQuestionDialogListener implements DialogInterface.OnClickListener {
	final ProtectApp activity;

	ShowSecurityQuestionDialogListener(final ProtectApp activity){
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.showDialog(3);
	}
}
