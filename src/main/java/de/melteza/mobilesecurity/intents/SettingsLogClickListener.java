package de.melteza.mobilesecurity.intents;

import android.app.Activity;
import android.content.DialogInterface;

import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * OK of the advanced spoof detection options: writes the chosen options to the ARP log.
 */
class SettingsLogClickListener implements DialogInterface.OnClickListener {
	final Activity activity;
	final MobileSecurityPreferences preferences;

	SettingsLogClickListener(Activity activity, MobileSecurityPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		WatcherService.logArpLine(activity, "Settings: BSSID analysis " + preferences.isBssidAnalysis()
				+ ", continuous mode " + preferences.isContinuousMode()
				+ ", auto disconnect " + preferences.doAutoDisconnect());
		dialog.dismiss();
	}
}
