/*
 * Lets a dialog's cancel stop a purchase task: cancelling the dialog calls cancel(true) on the
 * TaskBuy it holds.
 */
package de.melteza.mobilesecurity.updateserver;

import android.content.DialogInterface;

class BuyCancelListener implements DialogInterface.OnCancelListener {
	final TaskBuy task;

	BuyCancelListener(TaskBuy task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}

}
