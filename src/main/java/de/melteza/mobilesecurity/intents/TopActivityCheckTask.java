package de.melteza.mobilesecurity.intents;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import de.melteza.mobilesecurity.activities.applock.EnforceAccessibilityService;
import de.melteza.mobilesecurity.services.GdAccessibilityService;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * App protection needs to see the top activity, which above KitKat only the accessibility service
 * reports. When protection is on and that service is off, protection waits for the service and
 * the screen that asks to enable it is opened, as the settings screens do.
 */
class TopActivityCheckTask extends AsyncTask<Context, Void, Boolean> {
	final Main main;

	TopActivityCheckTask(Main main) {
		this.main = main;
	}

	@Override
	protected Boolean doInBackground(Context... contexts) {
		Context context = contexts[0];
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
				|| !new MobileSecurityPreferences(context).isAppProtectionActivated()) {
			return false;
		}
		String service = context.getPackageName() + "/" + GdAccessibilityService.class.getName();
		return !WatcherService.isAccessibilityEnabled(context, context.getPackageName(), service);
	}

	@Override
	protected void onPostExecute(Boolean accessibilityMissing) {
		if (accessibilityMissing && !main.isFinishing()) {
			MobileSecurityPreferences preferences = new MobileSecurityPreferences(main);
			preferences.setAppProtectionActivated(false);
			preferences.setWaitForAccessibilityService(true);
			Intent intent = new Intent();
			intent.setClass(main, EnforceAccessibilityService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			main.startActivity(intent);
		}
	}
}
