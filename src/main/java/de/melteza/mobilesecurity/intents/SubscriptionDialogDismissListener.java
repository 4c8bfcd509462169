package de.melteza.mobilesecurity.intents;

import android.content.DialogInterface;

/**
 * OK of the subscription-started dialog: closes it.
 */
class SubscriptionDialogDismissListener implements DialogInterface.OnClickListener {
	final Main.SubscriptionDialog dialog;

	SubscriptionDialogDismissListener(Main.SubscriptionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.dismiss();
	}
}
