/*
 * Click handler for the query dialog's positive button. It logs the choice, then adds the
 * ssid$bssid key first to the queried list and then to the trusted list in preferences, and
 * finishes the activity.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.content.DialogInterface;

import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

class ArpTrustListener implements android.content.DialogInterface.OnClickListener {

	final ArpWarning warning;
	final String networkName;

	ArpTrustListener(final ArpWarning warning, final String networkName) {
		this.warning = warning;
		this.networkName = networkName;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		final MobileSecurityPreferences prefs = new MobileSecurityPreferences(warning);
		WatcherService.logArpLine(warning, "Trust: " + networkName);
		// Each helper skips the append when the key is already present, so repeated trust choices
		// add no duplicate entries.
		warning.addQueriedNetwork(prefs, warning.ssid + "$" + warning.bssid);
		warning.addTrustedNetwork(prefs, warning.ssid + "$" + warning.bssid);
		warning.finish();
	}
}
