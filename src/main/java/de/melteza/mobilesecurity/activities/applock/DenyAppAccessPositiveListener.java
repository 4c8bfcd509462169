/*
 * On the dialog's positive button, sends the owning DenyAppAccess to the background with
 * sendToBackground and does nothing else.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class DenyAppAccessPositiveListener implements DialogInterface.OnClickListener {
	final DenyAppAccess access;

	DenyAppAccessPositiveListener(final DenyAppAccess access){
		this.access = access;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		access.sendToBackground();
	}
}
