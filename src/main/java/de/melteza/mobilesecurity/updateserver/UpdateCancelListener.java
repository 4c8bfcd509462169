/*
 * Cancelling the dialog sets TaskUpdateService.initialized, which UpdateThread checks between its
 * steps to end early with result 0.
 */
package de.melteza.mobilesecurity.updateserver;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
		TaskUpdateService.initialized = true; 
	}
}
