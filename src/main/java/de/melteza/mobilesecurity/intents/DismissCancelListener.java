package de.melteza.mobilesecurity.intents;

import android.content.DialogInterface;

/**
 * Closes a cancelled dialog.
 */
class DismissCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
