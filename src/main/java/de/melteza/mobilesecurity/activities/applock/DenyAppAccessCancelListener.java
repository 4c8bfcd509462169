/*
 * When the deny-access dialog is cancelled, sends the owning DenyAppAccess to the background with
 * sendToBackground.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class DenyAppAccessCancelListener implements DialogInterface.OnCancelListener {
	final DenyAppAccess access;

	DenyAppAccessCancelListener(final DenyAppAccess access){
		this.access = access;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		access.sendToBackground();
	}
}
