package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records in a separate preferences file that the app has been started, which takes it out of the
 * stopped state in which the system holds back its broadcasts.
 */
public class RemotePreferences {

	private final SharedPreferences prefs;

	public RemotePreferences(Context context) {
		prefs = context.getSharedPreferences("RemotePreferences", Context.MODE_PRIVATE);
	}

	public void setStarted(Context context) {
		prefs.edit().putLong("STARTED", System.currentTimeMillis()).apply();
	}
}
