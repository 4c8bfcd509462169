/*
 * When the attached dialog is cancelled, onCancel passes this on to the TaskRegister given at
 * construction by calling its cancel(true).
 */
package de.melteza.mobilesecurity.updateserver;

import android.content.DialogInterface;

class RegisterCancelListener implements DialogInterface.OnCancelListener {
	final TaskRegister task;

	RegisterCancelListener(TaskRegister task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}

}
