package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives SCREEN_ON, which only reaches receivers registered in code, and runs
 * {@link ScreenOnTask} on a background thread.
 */
public class ScreenReceiver extends BroadcastReceiver {

	/** the application context the receiver is registered on; registering again keeps it */
	private static Context registeredOn = null;

	/**
	 * Registers the receiver for SCREEN_ON on the application context, once.
	 */
	public static synchronized void registerScreenReceiver(Context context) {
		Context application = context.getApplicationContext();
		if (registeredOn != application) {
			registeredOn = application;
			application.registerReceiver(new ScreenReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			new Thread(new ScreenOnTask(this, context.getApplicationContext())).start();
		}
	}
}
