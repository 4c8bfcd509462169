/*
 * Delivers the task's whole purchase list and the matching per-purchase results, in the same
 * order, to the multi-consume listener.
 */
package de.melteza.mobilesecurity.inapp.util;

import java.util.List;

class ConsumeMultiFinishedNotifier implements Runnable {
	final ConsumeTask task;
	final List results;

	ConsumeMultiFinishedNotifier(final ConsumeTask task, final List results) {
		this.task = task;
		this.results = results;
	}

	@Override
	public void run() {
		task.multiListener.onConsumeMultiFinished(task.purchases, results);
	}
}
