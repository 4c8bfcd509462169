package de.melteza.mobilesecurity.intents;

import android.content.DialogInterface;

/**
 * Button of Main's dialogs that only closes the dialog.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
	final Main main;

	NoOpClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
