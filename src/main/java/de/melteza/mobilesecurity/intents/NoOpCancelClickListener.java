package de.melteza.mobilesecurity.intents;

import android.content.DialogInterface;

/**
 * Scan-outdated dialog: not now; only closes the dialog.
 */
class NoOpCancelClickListener implements DialogInterface.OnClickListener {
	final Main main;

	NoOpCancelClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
