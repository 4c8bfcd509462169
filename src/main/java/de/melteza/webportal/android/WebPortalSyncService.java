package de.melteza.webportal.android;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the action center (web portal) up to date while it is enabled: the anti-theft settings at
 * most once per sync interval (a last sync time of 0 forces the next one), then again after the
 * interval, and the scan result whenever it changes.
 */
public class WebPortalSyncService extends IntentService {

	static final String ACTION_SYNC = "de.melteza.webportal.android.SYNC";
	static final String ACTION_STATUS = "de.melteza.webportal.android.STATUS";
	static final String EXTRA_INFECTED = "infected";

	public WebPortalSyncService() {
		super("WebPortalSyncService");
	}

	public static void startSync(Context context) {
		context.startService(new Intent(ACTION_SYNC, null, context, WebPortalSyncService.class));
	}

	public static void updateStatus(Context context, boolean infected) {
		context.startService(new Intent(ACTION_STATUS, null, context, WebPortalSyncService.class)
				.putExtra(EXTRA_INFECTED, infected));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Preferences preferences = new Preferences(this);
		if (intent == null || !preferences.isWebPortalEnabled())
			return;
		WebPortalClient client = new WebPortalClient(this);

		if (ACTION_STATUS.equals(intent.getAction())) {
			client.updateStatus(intent.getBooleanExtra(EXTRA_INFECTED, false));
		} else if (ACTION_SYNC.equals(intent.getAction())) {
			long interval = preferences.getWebPortalSyncInterval() * 60000L;
			long now = System.currentTimeMillis();
			if (now - preferences.getLastWebPortalSync() < interval)
				return;
			if (client.sync())
				preferences.setWebPortalLastSync(now);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC, now + interval, PendingIntent.getService(this, 0,
					new Intent(ACTION_SYNC, null, this, WebPortalSyncService.class), PendingIntent.FLAG_UPDATE_CURRENT));
		}
	}
}
