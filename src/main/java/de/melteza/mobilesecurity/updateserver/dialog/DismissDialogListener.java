/*
 * Closes the dialog it was clicked in, whichever button fired.
 */
package de.melteza.mobilesecurity.updateserver.dialog;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
