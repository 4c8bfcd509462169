package de.melteza.mobilesecurity.intents;

import android.content.Context;
import android.content.Intent;

/**
 * Finishes Main when the local broadcast FINISH_MAIN arrives.
 */
class FinishMainExecutor implements OnBroadcastExecutor {
	final Main main;

	FinishMainExecutor(Main main) {
		this.main = main;
	}

	@Override
	public void execute(Context context, Intent intent) {
		main.finish();
	}
}
