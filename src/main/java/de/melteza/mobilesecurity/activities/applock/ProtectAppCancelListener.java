/*
 * When a ProtectApp dialog is cancelled, calls the activity's exitToHome; nothing else happens
 * here.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class ProtectAppCancelListener implements DialogInterface.OnCancelListener {
	final ProtectApp activity;

	ProtectAppCancelListener(final ProtectApp activity){
		this.activity = activity;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		activity.exitToHome();
	}
}
