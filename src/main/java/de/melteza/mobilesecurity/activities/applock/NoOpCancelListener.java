/*
 * Cancel listener for ProtectApp dialogs that ignores cancellation; the activity reference it
 * holds is not read.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class NoOpCancelListener implements DialogInterface.OnCancelListener {
	final ProtectApp activity;

	NoOpCancelListener(final ProtectApp activity){
		this.activity = activity;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
//		Nothing to do here
	}
}
