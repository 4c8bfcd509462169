package de.melteza.mobilesecurity.intents;

import android.content.DialogInterface;

/**
 * A dialog button of Main that starts the update (signatures outdated).
 */
class UpdateClickListener implements DialogInterface.OnClickListener {
	final Main main;

	UpdateClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		main.OCLgoUpdate();
	}
}
