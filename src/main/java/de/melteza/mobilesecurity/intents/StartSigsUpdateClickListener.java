package de.melteza.mobilesecurity.intents;

import android.content.DialogInterface;

/**
 * "Signatures outdated" notification dialog: starts the update.
 */
class StartSigsUpdateClickListener implements DialogInterface.OnClickListener {
	final Main main;

	StartSigsUpdateClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		main.OCLgoUpdate();
	}
}
