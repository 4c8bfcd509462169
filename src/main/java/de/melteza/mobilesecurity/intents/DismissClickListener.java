package de.melteza.mobilesecurity.intents;

import android.content.DialogInterface;

/**
 * Deferred management server dialog: not now; only closes the dialog.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
	final Main main;

	DismissClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
