package de.melteza.mobilesecurity.intents;

import android.content.DialogInterface;

/**
 * "Signatures outdated" notification dialog: no update now.
 */
class SigsUpdateCancelClickListener implements DialogInterface.OnClickListener {
	final Main main;

	SigsUpdateCancelClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
