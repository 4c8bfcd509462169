package de.melteza.mobilesecurity.intents;

import android.content.DialogInterface;

/**
 * Trial dialog: no; only closes the dialog.
 */
class CloseDialogClickListener implements DialogInterface.OnClickListener {
	final Main main;

	CloseDialogClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
