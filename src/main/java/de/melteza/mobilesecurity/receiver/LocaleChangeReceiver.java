/*
 * Sets the locale-changed flag on every locale broadcast. Once the EULA is accepted, it also
 * refreshes the task icon text and copies the assets again.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.BasePreferences;

public class LocaleChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// set the locale changed flag
		BasePreferences bp = new BasePreferences(context);

		bp.setLocaleChanged(true);

		if (bp.isEulaAccepted()) {

			new TaskIcon(context).update("");
			WatcherService.copyAssets(context);
		}
	}

}
