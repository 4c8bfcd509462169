/*
 * Click listener for ProtectApp dialogs whose onClick does nothing; the held activity reference is
 * not read.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final ProtectApp activity;

	NoOpClickListener(final ProtectApp activity){
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int buttonId) {
//		Nothing to do here.
	}
}
