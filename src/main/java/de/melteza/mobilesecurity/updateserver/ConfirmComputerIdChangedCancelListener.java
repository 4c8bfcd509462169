/*
 * Connects a dialog to a TaskConfirmComputerIdChanged: when the user cancels the dialog, onCancel
 * calls cancel(true) on the task given at construction.
 */
package de.melteza.mobilesecurity.updateserver;

import android.content.DialogInterface;

class ConfirmComputerIdChangedCancelListener implements
		DialogInterface.OnCancelListener {
	final TaskConfirmComputerIdChanged task;

	ConfirmComputerIdChangedCancelListener(TaskConfirmComputerIdChanged task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}

}
