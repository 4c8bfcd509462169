/*
 * Click handler for the warning dialog's positive button. It logs the choice, asks MyUtil to
 * disconnect from the Wi-Fi network named by the activity's ssid with false as the last argument,
 * then finishes the activity.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.content.DialogInterface;

import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MyUtil;

class ArpDisconnectListener implements android.content.DialogInterface.OnClickListener {

	final ArpWarning warning;

	ArpDisconnectListener(final ArpWarning warning) {
		this.warning = warning;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		WatcherService.logArpLine(warning, "Disconnect from WiFi");
		MyUtil.disconnectFromWifi(warning, warning.ssid, false);
		warning.finish();
	}
}
