/*
 * Key listener for the deny-access dialog: the Back key sends DenyAppAccess to the background.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DenyAppAccessKeyListener implements DialogInterface.OnKeyListener {
	final DenyAppAccess access;

	DenyAppAccessKeyListener(final DenyAppAccess access){
		this.access = access;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			access.sendToBackground();
		}
		// Returning true for every key consumes all key events, including non-Back ones.
		return true;
	}
}
