package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Removes a sticky broadcast that is handed to it on registration, so it is not delivered again.
 */
class StickyBroadcastRemover extends BroadcastReceiver {
	final Main main;

	StickyBroadcastRemover(Main main) {
		this.main = main;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (isInitialStickyBroadcast()) {
			main.removeStickyBroadcast(intent);
		}
	}
}
