/*
 * Cancelling the dialog this listener is attached to calls cancel(true) on the TaskTestAuthData
 * passed to the constructor.
 */
package de.melteza.mobilesecurity.updateserver;

import android.content.DialogInterface;

class TestAuthDataCancelListener implements DialogInterface.OnCancelListener {
	final TaskTestAuthData task;

	TestAuthDataCancelListener(TaskTestAuthData task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}

}
