/*
 * Cancel listener for the time-selection dialog; cancelling does nothing, so no unlock time is
 * written to the database.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class SelectTimeCancelListener implements DialogInterface.OnCancelListener {
	final DenialFragment.SelectTimeDialog dialog;

	SelectTimeCancelListener(final DenialFragment.SelectTimeDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
//		Nothing to do here
	}
}
