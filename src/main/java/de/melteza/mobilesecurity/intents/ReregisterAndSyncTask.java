package de.melteza.mobilesecurity.intents;

import android.content.Context;

import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.util.GcmUtilities;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * After a software update: registers for push messages anew and, with the management server on,
 * synchronises with it.
 */
class ReregisterAndSyncTask implements Runnable {
	final Main main;
	final Context context;

	ReregisterAndSyncTask(Main main, Context context) {
		this.main = main;
		this.context = context;
	}

	@Override
	public void run() {
		new GcmUtilities().reregister(context);
		if (new MobileSecurityPreferences(context).isMMSEnabled()) {
			ManagementServerService.scheduleUpdate(context);
		}
	}
}
