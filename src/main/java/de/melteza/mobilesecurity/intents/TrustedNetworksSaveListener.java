package de.melteza.mobilesecurity.intents;

import android.app.Activity;
import android.content.DialogInterface;

import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.util.List;

/**
 * OK of the trusted networks dialog: the checked networks become the trusted ones ("ssid$bssid\"
 * entries) and count as asked about.
 */
class TrustedNetworksSaveListener implements DialogInterface.OnClickListener {
	final MobileSecurityPreferences preferences;
	final List<TrustedNetworkEntry> checked;
	final Activity activity;

	TrustedNetworksSaveListener(MobileSecurityPreferences preferences, List<TrustedNetworkEntry> checked,
			Activity activity) {
		this.preferences = preferences;
		this.checked = checked;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		StringBuilder trusted = new StringBuilder();
		for (TrustedNetworkEntry entry : checked) {
			String network = entry.ssid.replaceAll("^\"(.*)\"$", "$1") + "$" + entry.bssid;
			trusted.append(network).append("\\");
			if (!("\\" + preferences.getQueriedNetworks()).contains("\\" + network + "\\")) {
				preferences.setQueriedNetworks(preferences.getQueriedNetworks() + network + "\\");
			}
		}
		preferences.setTrustedNetworks(trusted.toString());
		WatcherService.logArpLine(activity, "Trusted networks: " + preferences.getTrustedNetworks());
		dialog.dismiss();
	}
}
