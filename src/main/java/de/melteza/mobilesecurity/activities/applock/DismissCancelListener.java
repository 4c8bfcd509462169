/*
 * Cancel listener for a ProtectApp dialog whose onCancel does nothing; the stored activity
 * reference is not read.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {
	final ProtectApp activity;

	DismissCancelListener(final ProtectApp activity){
		this.activity = activity;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
//		Nothing to do here
	}
}
