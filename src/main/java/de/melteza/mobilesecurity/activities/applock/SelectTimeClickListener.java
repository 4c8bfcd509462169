/*
 * Click listener for a time-selection dialog button whose click does nothing; the stored dialog
 * reference is not read.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class SelectTimeClickListener implements DialogInterface.OnClickListener {
	final DenialFragment.SelectTimeDialog dialog;

	SelectTimeClickListener(final DenialFragment.SelectTimeDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
//		Nothing to do here
	}
}
