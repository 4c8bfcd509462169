package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * PROFILE_CHANGED: the new profile may switch app protection on, so the accessibility check of
 * TopActivityCheckTask runs again.
 */
class AccessibilityRestartReceiver extends BroadcastReceiver {
	final Main main;

	AccessibilityRestartReceiver(Main main) {
		this.main = main;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		new TopActivityCheckTask(main).execute(context.getApplicationContext());
	}
}
