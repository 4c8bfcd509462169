/*
 * Delivers a single-item consume outcome to the task's listener by pairing the first purchase with
 * the first result, so both lists must be non-empty.
 */
package de.melteza.mobilesecurity.inapp.util;

import java.util.List;

class ConsumeFinishedNotifier implements Runnable {
	final ConsumeTask task;
	final List results;

	ConsumeFinishedNotifier(final ConsumeTask task, final List results) {
		this.task = task;
		this.results = results;
	}

	@Override
	public void run() {
		task.listener.onConsumeFinished((Purchase) task.purchases.get(0), (IabResult) results.get(0));
	}
}
