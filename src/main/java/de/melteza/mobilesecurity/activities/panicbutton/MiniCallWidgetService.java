package de.melteza.mobilesecurity.activities.panicbutton;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

/**
 * Redraws the panic button widgets after a profile was saved, so they show its title and colour.
 */
public class MiniCallWidgetService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		PanicButtonProvider[] providers = { new PanicButtonProvider(), new PanicButtonProviderBig(), new PanicButtonProviderSmall() };
		for (PanicButtonProvider provider : providers) {
			provider.onUpdate(this, manager, manager.getAppWidgetIds(new ComponentName(this, provider.getClass())));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
