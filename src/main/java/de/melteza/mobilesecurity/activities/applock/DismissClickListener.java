/*
 * Click listener for a ProtectApp dialog button whose onClick does nothing; the stored activity
 * reference is never read.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final ProtectApp activity;

	DismissClickListener(final ProtectApp activity){
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
//		Nothing to do here
	}
}
