package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the hidden-count changes of the privacy provider while Main is shown; Main takes no
 * action on them.
 */
class NoOpBroadcastReceiver extends BroadcastReceiver {
	final Main main;

	NoOpBroadcastReceiver(Main main) {
		this.main = main;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
